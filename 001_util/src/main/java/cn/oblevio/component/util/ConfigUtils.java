/*
 * Loads the application's settings at startup as a Spring singleton that also serves as a
 * placeholder configurer. The constructor reads project.properties from the classpath and picks a
 * base folder key by operating system. From that folder it builds folder/project name/file paths
 * for a log4j file and an application properties file. The log4j file is handed to log4j with a
 * watch. The application file is loaded into a static PropertiesConfiguration that reloads on
 * change, and is also set as Spring's placeholder source. The static getters read that shared
 * instance and throw until the constructor has filled it.
 */
package cn.oblevio.component.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.event.ConfigurationListener;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Service;

/**
 * 系统配置文件加载<br> 可通过 ConfigUtils.getValue(String key)，
 * 获取本配置文件值<br>
 */

@Service
@Scope(value = "singleton")
public class ConfigUtils extends PropertyPlaceholderConfigurer {
    /**
     * Used by loadServer to record each key and value found at startup.
     */
    public final static Logger log = LoggerFactory.getLogger(ConfigUtils.class);

    /**
     * Shared by the static getters; stays null until loadServer runs, and also when the OS is
     * neither Windows nor Linux or project.properties cannot be read, so the getters throw in
     * those cases.
     */
    private static PropertiesConfiguration config = null;

    /**
     * 编码格式
     */
    private final static String CONFIG_CHARSET = "UTF-8";

    /**
     * 项目名称KEY
     */
    private final static String CONFIG_PROJECT_NAME = "project.name";

    /**
     * 标准配置文件名称
     */
    private final static String CONFIG_BASE_NAME = "project.properties";

    /**
     * 标准配置文件所在位置
     */
    private final static String CONFIG_PROJECT_LOCATION = "project.config.location";
    /**
     * Folder key read instead of project.config.location when running on Linux.
     */
    private final static String CONFIG_PROJECT_LOCATION_FOR_LINUX = "project.config.location4linux";

    /**
     * 日志配置文件名称
     */
    private final static String CONFIG_PROJECT_LOG4J = "project.config.log";

    /**
     * 系统配置文件名称
     */
    private final static String CONFIG_PROJECT_SERVER = "project.config.app";

    /**
     * Log4j setup runs before the application file is loaded, so it is already applied when
     * loadServer logs each found key.
     */
    public ConfigUtils() {
        initLog4j();

        initServer();
    }

    private void initLog4j() {

        Resource res = new ClassPathResource(CONFIG_BASE_NAME);
        EncodedResource encRes = new EncodedResource(res, CONFIG_CHARSET);
        try {
            Properties pro = PropertiesLoaderUtils.loadProperties(encRes);
            String projectFolder = null;
            // Only Windows and Linux are handled; any other OS, macOS included, stops here with a
            // console message and nothing configured.
            if (SystemUtils.IS_OS_WINDOWS) {
                projectFolder = pro.getProperty(CONFIG_PROJECT_LOCATION);
            } else if (SystemUtils.IS_OS_LINUX) {
                projectFolder = pro.getProperty(CONFIG_PROJECT_LOCATION_FOR_LINUX);
            } else {
                System.out.println("CURRENT OS NOT SUPPORT .");
                return;
            }
            // A key missing from project.properties comes back null and is concatenated as the
            // text null into the path, which then does not name an existing file.
            String projectName = pro.getProperty(CONFIG_PROJECT_NAME);
            String log4jFileName = pro.getProperty(CONFIG_PROJECT_LOG4J);
            loadLog4j(projectFolder, projectName, log4jFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLog4j(String projectFolder, String projectName, String logFileName) throws IOException {
        // Joins the three parts with the platform separator; on Linux, folder /opt/conf, name demo
        // and file log4j.properties give /opt/conf/demo/log4j.properties.
        String path = projectFolder + System.getProperty("file.separator")
                + projectName + System.getProperty("file.separator")
                + logFileName;
        File file = new File(path);
        System.out.println("LOCATION LOG4J=>" + path);
        if (file.exists() && !file.isDirectory()) {
            // configureAndWatch rereads the file when it changes, checking once every 3600000 ms,
            // which is one hour.
            PropertyConfigurator.configureAndWatch(path, 3600000);

        } else {
            System.out.println("LOG4J NOT EXIST .");
        }
    }

    /**
     * Repeats the classpath read done by initLog4j and chooses the folder by the same OS rule,
     * then hands the application file name to loadServer.
     */
    private synchronized void initServer() {
        Resource res = new ClassPathResource(CONFIG_BASE_NAME);
        EncodedResource encRes = new EncodedResource(res, CONFIG_CHARSET);
        try {
            Properties pro = PropertiesLoaderUtils.loadProperties(encRes);
            String projectFolder = null;
            if (SystemUtils.IS_OS_WINDOWS) {
                projectFolder = pro.getProperty(CONFIG_PROJECT_LOCATION);
            } else if (SystemUtils.IS_OS_LINUX) {
                projectFolder = pro.getProperty(CONFIG_PROJECT_LOCATION_FOR_LINUX);
            } else {
                System.out.println("CURRENT OS NOT SUPPORT .");
                return;
            }
            String projectName = pro.getProperty(CONFIG_PROJECT_NAME);
            String serverFileName = pro.getProperty(CONFIG_PROJECT_SERVER);
            loadServer(projectFolder, projectName, serverFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统启动时, 初始化默认设定文件
     */
    private PropertiesConfiguration loadServer(String projectFolder, String projectName, String sysFileName) {
        // Same path rule as loadLog4j, ending in the application file name.
        String path = projectFolder + System.getProperty("file.separator")
                + projectName + System.getProperty("file.separator")
                + sysFileName;
        System.out.println("LOCATION SERVER =>" + path);
        try {
            config = new PropertiesConfiguration();
            if (config != null) {
                // 设置文件与编码, 文件修改后FileChangedReloadingStrategy按同一编码重新加载
                config.setFile(new File(path));
                config.setEncoding(CONFIG_CHARSET);
                // The stream is read as UTF-8 and closed by try-with-resources; a missing file
                // raises an IOException, caught below, and the method returns null.
                try (InputStream is = new FileInputStream(new File(path))) {
                    config.load(is, CONFIG_CHARSET);
                }
                // With the file set above, this strategy lets Commons Configuration reload the
                // file after it is modified, checked when properties are accessed.
                config.setReloadingStrategy(new FileChangedReloadingStrategy());
                // Prints the property name and value of each configuration event to standard
                // output.
                config.addConfigurationListener(new ConfigurationListener() {
                    public void configurationChanged(ConfigurationEvent event) {
                        System.out.println(String.format("%s%s%s%s", "Config Updated :: ", event.getPropertyName(), "=>", event.getPropertyValue()));
                    }
                });
                // Logs every key with its current value at INFO, once at startup.
                Iterator<String> keys = config.getKeys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    log.info(String.format("%s%s%s%s%s", "Found Config [", key, "] => [", config.getString(key), "]"));
                }

                //加载配置文件路径设置(为扫描配置文件中包含placeholder所用)<br>
                Resource res = new FileSystemResource(path);
                EncodedResource encRes = new EncodedResource(res, CONFIG_CHARSET);
                PropertiesLoaderUtils.loadProperties(encRes);
                // Points the placeholder configurer at the same file, read in the same charset, so
                // ${...} placeholders in Spring bean definitions resolve from it.
                super.setLocation(res);
                super.setFileEncoding(CONFIG_CHARSET);

                return config;
            }
            return null;
        } catch (ConfigurationException e) {
            e.printStackTrace(System.err);
            return null;
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return null;
        }
    }

    /**
     * 获取配置文件实例
     * <p/>
     * ConfigUtils.getConfig()<br>
     * .getString("config name", "default value");
     *
     * @return
     */
    public static PropertiesConfiguration getConfig() {
        // Throws while config is still null, that is before construction, on an unsupported OS, or
        // when project.properties could not be read from the classpath.
        if (config != null)
            return config;
        else
            throw new RuntimeException("未初始化配置文件，请检查！！！");
    }

    /**
     * 获取配置文件中的数据
     *
     * @param key
     * @return
     */
    public static String getValue(String key) {
        // Commons Configuration returns null for a key that is absent from the file.
        if (config != null)
            return config.getString(key);
        else
            throw new RuntimeException("未初始化配置文件，请检查！！！");
    }

    /**
     * 获取配置文件中的数据
     *
     * @param key
     * @return
     */
    public static String getValue(String key, String def) {
        // Returns def when the key is absent, e.g. getValue("timeout", "30") gives 30 if timeout
        // is not in the file.
        if (config != null)
            return config.getString(key, def);
        else
            throw new RuntimeException("未初始化配置文件，请检查！！！");
    }

}
