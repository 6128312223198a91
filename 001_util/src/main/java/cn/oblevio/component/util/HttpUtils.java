/*
 * Sends HTTP GET and POST requests and reads incoming servlet request bodies, returning text. post
 * goes through a shared HttpProtocolHandler singleton and returns null when it catches an error.
 * doPost, doPostByParam, doGet and uploadFile each build their own DefaultHttpClient per call and
 * return the literal string error when anything throws. Callers therefore have to check for a
 * different failure value depending on the method they use. getRequestBody covers the incoming
 * side by draining the request's input stream into a string.
 */
package cn.oblevio.component.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpException;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP工具类
 * 
 */
public class HttpUtils {
	
	private static final Logger log=LoggerFactory.getLogger(HttpUtils.class);
	
	
	/**
	 * The handler is obtained once when the class loads and is shared by every call to post.
	 */
	private static HttpProtocolHandler httpHandler=HttpProtocolHandler.getInstance();
	
	/**
	 * post 请求第三方服务
	 * @param url
	 * @param params
	 * @return
	 */
	public static String post(String url,Map<String,String> params){
		String result = null;
		try {
			// Only HttpException and IOException are caught and logged, which leaves result null;
			// other exceptions reach the caller.
			result = httpHandler.doPost(url, params);
			// The full response body is logged at info level on every call.
			log.info("post url:"+url+";post result:"+result);
		} catch (HttpException e) {
			log.error("http exception:",e);
		} catch (IOException e) {
			log.error("io exception:",e);
		} 
		return result;
	}

	/**
	 * post请求服务
	 * @param url 
	 * @param postData
	 * @return
	 */
	public static String doPost(String url,String postData){
        String body=null;
        // A new client is created for each request and then dropped, so no connection or cookie
        // state carries over between calls.
        HttpClient httpclient = new DefaultHttpClient();  
		try {
			HttpPost httpPost = new HttpPost(url);
	        StringEntity entity = new StringEntity(postData, Consts.UTF_8);
	        httpPost.setEntity(entity);
	        HttpResponse httpresponse = httpclient.execute(httpPost);
	        HttpEntity responseEnity = httpresponse.getEntity();
	        // EntityUtils uses the charset the response declares and falls back to UTF-8 only when
	        // the response gives none.
	        body = EntityUtils.toString(responseEnity,Consts.UTF_8);
		} catch (Exception e) {
			log.error("post请求服务失败,url="+url,e);
			// Any failure, such as a bad URL or a refused connection, returns the literal string
			// error instead of throwing.
			body="error";
		}
    	return body;
	}
	/**
	 * POST请求带参数
	 * @param url
	 * @param map
	 * @return
	 */
	public static String doPostByParam(String url,Map<String,String> map){
		String body=null;
		HttpClient httpclient = new DefaultHttpClient();  
		try {
			HttpPost httpPost = new HttpPost(url);
	        //设置参数   
	        List<NameValuePair> params = new ArrayList<NameValuePair>();  
	        // map must not be null; each entry becomes one form field, in the map's iteration
	        // order.
	        Iterator<String> iterator = map.keySet().iterator();  
	        while(iterator.hasNext()){  
	            String key = iterator.next();  
	            params.add(new BasicNameValuePair(key,map.get(key)));  
	        }   
	        // The fields are sent as an application/x-www-form-urlencoded body, with names and
	        // values encoded in UTF-8.
	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,Consts.UTF_8);  
	        httpPost.setEntity(entity);  
	        HttpResponse httpresponse = httpclient.execute(httpPost);
	        HttpEntity responseEnity = httpresponse.getEntity();
	        body = EntityUtils.toString(responseEnity,Consts.UTF_8);
		}catch(Exception e){
			log.error("post请求服务失败,url="+url,e);
			body="error";
		}
		return body;  
	}
	/**
	 * get请求服务
	 * @param url 
	 * @return
	 */
	public static String doGet(String url){
        String body=null;
        HttpClient httpclient = new DefaultHttpClient();  
		try {
			// url must already carry any query string, because no parameters are added here.
			HttpGet httpGet = new HttpGet(url);
	        HttpResponse response = httpclient.execute(httpGet);
	        HttpEntity responseEnity = response.getEntity();
	        body = EntityUtils.toString(responseEnity,Consts.UTF_8);
		} catch (Exception e) {
			log.error("get请求服务失败,url="+url,e);
			body="error";
		}
    	return body;
	}
	
	/**
	 * 上传文件
	 * @param url 提交数据地址
	 * @param fileMap 文件数据内容
	 * @param fileName 文件名
	 * @param map 其他字符串数据内容
	 * @return
	 */
	public static String uploadFile(String url,Map<String,byte[]> fileMap,String fileName,Map<String,String> map){
        String body=null;
        HttpClient httpclient = new DefaultHttpClient();  
		try {
			HttpPost post = new HttpPost(url);
			InputStream bis = null;  
            // Every file in fileMap is added as a part named media with the same fileName, and the
            // map keys are not sent, so all files arrive under that one field.
            Iterator<String> fileIterator = fileMap.keySet().iterator();  
            MultipartEntity enity = new MultipartEntity();
            //设置提交数据
            while(fileIterator.hasNext()){  
                String key = fileIterator.next();  
                byte[] bytes = fileMap.get(key);  
                bis = new ByteArrayInputStream(bytes);  
                InputStreamBody inputStream = new InputStreamBody(bis, fileName);  
                enity.addPart("media", inputStream);  
            }  
            //设置提交字符串
            Iterator<String> keyIterator = map.keySet().iterator();
            while (keyIterator.hasNext()) {
            	String key = keyIterator.next();
            	 // Each entry of map becomes a text part named by its key and encoded in UTF-8;
            	 // map must not be null.
            	 enity.addPart(key, new StringBody(map.get(key), Consts.UTF_8));  
            }
            post.setEntity(enity);  
            HttpResponse resp = httpclient.execute(post);
            body = EntityUtils.toString(resp.getEntity(),Consts.UTF_8); 
        } catch (Exception e) {
        	log.error("上传操作失败,url="+url,e);
			body="error";
        }
    	return body;
	}
	
	/**
	 * Reads the whole request body, decoded with its declared charset or else UTF-8, and returns
	 * null if reading fails.
	 */
	public static String getRequestBody(HttpServletRequest request){
		try {
			InputStream input = request.getInputStream();
			BufferedInputStream bi=new BufferedInputStream(input);
			// The body is copied in chunks of up to 1024 bytes until read reports end of stream,
			// then decoded once, so a multibyte character split across two chunks stays intact.
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			int len=0;
			while((len=bi.read(bytes, 0, 1024))>0){
				bos.write(bytes,0,len);
			}
			return bos.toString(request.getCharacterEncoding()==null?"UTF-8":request.getCharacterEncoding());
		} catch (Exception e) {
			log.error("获取http body失败",e);
			return null;
		}
	}
	
	
	/**
	 * 测试
	 * @param args
	 */
	public static void main(String[] args) {
		long begin = System.currentTimeMillis();
		Map<String,String> pdata=new HashMap<String,String>();
		pdata.put("wd", "示例");
		// Sends 100 requests through the handler and then 100 through doPostByParam, timing each
		// batch.
		for(int i=0;i<100;i++)
			HttpUtils.post("https://www.baidu.com/s", pdata);
		System.out.println("over,post1");
		long end = System.currentTimeMillis();
		long t1 = end-begin;
		begin = System.currentTimeMillis();
		for(int i=0;i<100;i++)
			HttpUtils.doPostByParam("https://www.baidu.com/s", pdata);
		System.out.println("over,post2");
		end = System.currentTimeMillis();
		long t2 = end-begin;
		// Integer division reports whole seconds, so 2999 ms prints as 2.
		System.out.println("take:t1="+t1/1000);
		System.out.println("take:t2="+t2/1000);
	}

}
