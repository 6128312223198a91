/*
 * Loads one classpath properties file into a static field on first request and returns that same
 * object afterwards.
 */
package cn.oblevio.component.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	/**
	 * 已加载的配置
	 */
	private static Properties config = null;

	/**
	 * 初始化文件config
	 * @param fileName
	 * @throws IOException
	 */
	public static void init(String fileName) throws IOException {
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName);
			prop.load(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		config=prop;
	}
	
	/**
	 * 获取文件config
	 * @param fileName
	 * @return
	 */
	public static Properties getProperties(String fileName) {
		// Only the first call's fileName is loaded, and later names are ignored; if loading throws
		// IOException, config stays null.
		if(config == null)
		{
			try {
				init(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

}
