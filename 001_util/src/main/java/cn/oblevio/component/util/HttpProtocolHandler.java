/*
 * Sends UTF-8 form POSTs through one HttpClient owned by the single eagerly built instance, so
 * callers obtain it from getInstance rather than constructing their own.
 */
package cn.oblevio.component.util;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * HTTP协议处理(commons-httpclient)，全局共享一个多线程连接管理的HttpClient
 * 
 */
public class HttpProtocolHandler {

	private static final String CHARSET = "UTF-8";

	private static final HttpProtocolHandler instance = new HttpProtocolHandler();

	/**
	 * The multithreaded connection manager lets concurrent doPost calls share this one client.
	 */
	private final HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());

	public static HttpProtocolHandler getInstance() {
		return instance;
	}

	/**
	 * 以UTF-8表单方式POST参数，返回响应内容
	 * @param url
	 * @param params
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String doPost(String url, Map<String, String> params) throws HttpException, IOException {
		PostMethod method = new PostMethod(url);
		try {
			method.getParams().setContentCharset(CHARSET);
			for (Map.Entry<String, String> param : params.entrySet())
				method.addParameter(param.getKey(), param.getValue());
			httpClient.executeMethod(method);
			// The body is read before the finally releases the connection. The release runs even
			// when executing or reading throws, and it returns the connection to the manager.
			return method.getResponseBodyAsString();
		} finally {
			method.releaseConnection();
		}
	}
}
