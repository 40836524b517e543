/*
 * Wraps an Apache HttpClient to send GET and POST requests to one stored URL. It reuses a single
 * HttpGet and a single HttpPost, rebuilding each only when missing or aborted. Each public request
 * method checks the URL, sets headers through applyHeaders where it calls it, attaches a body for
 * POST, and passes the request to executeRequest. That method rejects any status other than 200,
 * unzips gzip bodies, and returns either a Drawable for image content or the body as a UTF-8
 * string. abort() cancels the held requests, setRequestUrl retargets them, and release() shuts the
 * connection manager down.
 */
package com.jf.andaotong.util;

import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Web访问类，封装了基础的Web访问功能。该类支持GET/POST+Headers访问传输，
 * GZIP只能对输入进行解压缩而无法对输出进行压缩。对于Header中的Content-Type
 * 类型是image的返回数据，不作为字串解析，而是直接返回一个Drawable对象。
 */
public class WebClient {
	/**
	 * Web访问接口处理的各种数据类型
	 */
	public enum DataType {
		FORM,			///< Form提交方式
		JSON,			///< JSON数据格式
		XML				///< XML数据格式
	}
	
	/**
	 * Created by every constructor; the timeout constructors also set connection and socket
	 * timeouts, in milliseconds, on its parameters.
	 */
	private HttpClient httpClient = null;				///< HttpClient对象
	/**
	 * Kept between calls so abort(), release() and setRequestUrl can reach the request object
	 * currently in use.
	 */
	private HttpPost httpPost = null;					///< HttpPost对象
	private HttpGet httpGet = null;						///< HttpGet对象
	/**
	 * Must be non-empty before any get or post, which throw otherwise; set by the URL constructors
	 * or setRequestUrl.
	 */
	private String requestUrl = null;					///< 请求的URL字串
	
	/**
	 * 构造函数
	 */
	public WebClient() {
		httpClient = new DefaultHttpClient();
	}
	
	/**
	 * 构造函数
	 * @param connTimeout
	 * 		连接超时时间，以毫秒为单位
	 * @param soTimeout
	 * 		Socket通讯超时时间，以毫秒为单位
	 */
	public WebClient(int connTimeout, int soTimeout) {
		httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		if (params != null) {
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeout);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
		}
	}
	
	/**
	 * 构造函数
	 * @param Url
	 * 		访问的URL
	 */
	public WebClient(String Url) {
		httpClient = new DefaultHttpClient();
		requestUrl = Url;
	}
	
	/**
	 * 构造函数
	 * @param Url
	 * 		访问的Url
	 * @param connTimeout
	 * 		连接超时时间，以毫秒为单位
	 * @param soTimeout
	 * 		Socket通讯超时时间，以毫秒为单位
	 */
	public WebClient(String Url, int connTimeout, int soTimeout) {
		httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		if (params != null) {
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeout);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
		}
		requestUrl = Url;
	}
	
	/**
	 * 执行一个Http请求
	 * @param request
	 * 		HttpUriRequest对象，包括HttpPost和HttpGet
	 * @return
	 * 		返回的内容(Entity)，类型根据Header中的Content-Type确定，如果Content-Type是
	 * 		image，则返回的是一个Drawable对象，否则返回的是一个字串
	 * @throws Exception
	 */
	private Object executeRequest(HttpUriRequest request) throws Exception {
		Object result = null;
		
		HttpResponse response = httpClient.execute(request);
		
		StatusLine status = response.getStatusLine();
		// Each failure path aborts the request before throwing, so the next get or post sees
		// isAborted() and builds a new request object instead of reusing this one.
		if (status == null) {
			request.abort();
			throw new ClientProtocolException("获取的StatusLine无效");
		} else {
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				request.abort();
				throw new HttpException("执行Web访问失败，" + status.getReasonPhrase());
			}
		}
		
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			InputStream inputStream = entity.getContent();
			// The stream is unzipped only when the response carries a Content-Encoding header
			// containing "gzip".
			Header encodingHeader = response.getFirstHeader("Content-Encoding");
			if (encodingHeader != null) {
				String encodingString = encodingHeader.getValue();
				if ((encodingString != null) && (encodingString.contains("gzip"))) {
					inputStream = new GZIPInputStream(inputStream);
				}
			}
			
			Header typeHeader = response.getFirstHeader("Content-Type");
			if (typeHeader != null) {
				String typeString = typeHeader.getValue();
				// Any Content-Type containing "image", e.g. "image/png", is decoded into a
				// Drawable from the possibly unzipped stream instead of being read as text.
				if ((typeString != null) && (typeString.length() > 0) && (typeString.contains("image"))) {
					Drawable drawable = Drawable.createFromStream(inputStream, "img");
					
					if (inputStream != null)
						inputStream.close();
					
					entity.consumeContent();
					
					return drawable;
				}
			}
			
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader reader = new BufferedReader(inputStreamReader);
			
				StringBuilder finalResult = new StringBuilder();				
				// Reads in 1024-character chunks until read reports no more data; a fresh buffer
				// is allocated on each pass.
				while (true) {
					char[] buffer = new char[1024];
					int readLen = reader.read(buffer);
					if (readLen <= 0)
						break;
				
					finalResult.append(String.valueOf(buffer, 0, readLen));
				}

				if (reader != null)
					reader.close();
			
				if (inputStreamReader != null)
					inputStreamReader.close();
			
				if (inputStream != null)
					inputStream.close();
			
				// Consuming the entity finishes the response so the client's connection can serve
				// the next request.
				entity.consumeContent();
			
				result = finalResult.toString();
			} catch (Exception e) {
				// A read or decode failure aborts the request and rethrows the same exception to
				// the caller.
				request.abort();
				throw e;
			}
		} else {
			// A 200 response with no entity is also treated as a failure.
			request.abort();
			throw new HttpException("执行Web访问失败，返回Entity为空");
		}
		
		return result;
	}
	
	/**
	 * 设置Http访问时的头部域
	 * @param request
	 * 		HttpUriRequest对象，包括HttpPost和HttpGet
	 * @param data_type
	 * 		请求数据的类型，FORM表示Query，JSON表示JSON，XML表示XML
	 * @param accept_gzip
	 * 		true，接受GZIP压缩，否则，不接受GZIP压缩，本类中{@link #executeRequest executeRequest}方法使用前先调用本方法
	 */
	private void applyHeaders(HttpUriRequest request, DataType data_type, boolean accept_gzip) {
		if (request == null)
			throw new NullPointerException("request无效");
		
		// Each DataType maps to one Content-Type. addHeader or setHeader keeps a single header
		// either way, so get(JSON, ...) after get(XML, ...) on the reused HttpGet replaces
		// application/xml with application/json.
		switch (data_type) {
		case FORM:
			if (!request.containsHeader("Content-Type")) {
				request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			} else {
				request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			}
			break;
			
		case JSON:
			if (!request.containsHeader("Content-Type")) {
				request.addHeader("Content-Type", "application/json");
			} else {
				request.setHeader("Content-Type", "application/json");
			}
			break;
			
		case XML:
			if (!request.containsHeader("Content-Type")) {
				request.addHeader("Content-Type", "application/xml");
			} else {
				request.setHeader("Content-Type", "application/xml");
			}
			break;
		}
		
		// Accept-Encoding is only added or overwritten here, never removed. Passing false later
		// leaves a gzip header set by an earlier call on the same reused request.
		if (accept_gzip) {
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			} else
				request.setHeader("Accept-Encoding", "gzip");
		}
	}
	
	/**
	 * 取消当前Http访问
	 */
	public void abort() {
		// Only cancels; the aborted objects stay stored and are replaced on the next get or post.
		if (httpGet != null) 
			httpGet.abort();
		if (httpPost != null)
			httpPost.abort();
	}
	
	/**
	 * 使用get方法访问网络
	 * @return 服务器返回的实例对象
	 * @throws Exception
	 */
	public Object get() throws Exception {
		if ((requestUrl == null) || (requestUrl.length() <= 0))
			throw new Exception("请求的URL无效");
		
		// This overload does not call applyHeaders, so it sends whatever headers an earlier
		// get(DataType, boolean) left on the reused HttpGet.
		if ((httpGet == null) || (httpGet.isAborted()))
			httpGet = new HttpGet(requestUrl);
		
		return executeRequest(httpGet);
	}
	
	/**
	 * 使用get方法执行Http请求
	 * @param data_type
	 * 		请求的数据类型，{@link DataType DataType}中有介绍
	 * @param accept_gzip
	 * 		true，接受GZIP压缩，否则，不接受GZIP压缩
	 * @return	服务器返回的实例对象
	 * @throws Exception
	 */
	public Object get(DataType data_type, boolean accept_gzip) throws Exception {
		if ((requestUrl == null) || (requestUrl.length() <= 0))
			throw new Exception("请求的URL无效");
		
		if ((httpGet == null) || (httpGet.isAborted()))
			httpGet = new HttpGet(requestUrl);
				
		applyHeaders(httpGet, data_type, accept_gzip);
		
		return executeRequest(httpGet);
	}

	/**
	 * 使用post方法执行基于字串数据的Web访问
	 * @param data
	 * 		数据字串
	 * @param data_type
	 * 		请求的数据类型，{@link DataType DataType}中有介绍
	 * @param accept_gzip
	 * 		true，接受GZIP压缩，否则，不接受GZIP压缩
	 * @return 服务器返回的实例对象
	 * @throws Exception
	 */
	public Object post(String data, DataType data_type, boolean accept_gzip) throws Exception {
		if ((requestUrl == null) || (requestUrl.length() <= 0))
			throw new Exception("请求的URL无效");

		if ((httpPost == null) || (httpPost.isAborted()))
			httpPost = new HttpPost(requestUrl);
		
		applyHeaders(httpPost, data_type, accept_gzip);
		
		// The body is encoded as UTF-8 whatever data_type is.
		StringEntity stringEntity = new StringEntity(data, "UTF-8");
		httpPost.setEntity(stringEntity);
		
		return executeRequest(httpPost);
	}
	
	/**
	 * 使用post方法执行基于表单数据的Web访问
	 * @param data
	 * 		query 数据
	 * @return
	 * 		服务器返回的实例对象
	 * @throws Exception
	 */
	public Object post(List data) throws Exception {
		if ((requestUrl == null) || (requestUrl.length() <= 0))
			throw new Exception("请求的URL无效");
		
		if ((httpPost == null) || (httpPost.isAborted()))
			httpPost = new HttpPost(requestUrl);
		
		// This overload never asks for gzip itself, but a gzip Accept-Encoding left by an earlier
		// call stays on the reused HttpPost.
		applyHeaders(httpPost, DataType.FORM, false);
		
		// UrlEncodedFormEntity expects the list to hold name/value pairs, which it encodes as
		// name=value joined by &.
		httpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		
		return executeRequest(httpPost);
	}
	
	/**
	 * 使用post方法执行基于表单数据的Web访问
	 * @param data
	 * 		query 数据
	 * @param accept_gzip
	 * 		true，接受GZIP压缩，否则，不接受GZIP压缩
	 * @return 服务器返回的实例对象
	 * @throws Exception
	 */
	public Object post(List data, boolean accept_gzip) throws Exception {
		if ((requestUrl == null) || (requestUrl.length() <= 0))
			throw new Exception("请求的URL无效");
		
		if ((httpPost == null) || (httpPost.isAborted()))
			httpPost = new HttpPost(requestUrl);
		
		applyHeaders(httpPost, DataType.FORM, accept_gzip);
		
		httpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		
		return executeRequest(httpPost);
	}
	
	/**
	 * 释放所有占用的资源。调用本方法表示不再使用本类提供的各种功能，如果再次需要这些功能，
	 * 必须重新构建一个实例对象。
	 */
	public void release() {
		if (httpGet != null) 
			httpGet.abort();
		if (httpPost != null)
			httpPost.abort();
			
		if (httpClient != null) {
			ClientConnectionManager connManager = httpClient.getConnectionManager();
			if (connManager != null) {
				// Expired connections are closed first; shutdown then closes the remaining ones,
				// so no further request can run on this instance.
				connManager.closeExpiredConnections();
				connManager.shutdown();
			}
		}
	}
	
	/**
	 * 设置请求的URL
	 */
	public void setRequestUrl(String Url) {		
		// Existing request objects are retargeted in place, so the next get or post uses the new
		// URL without being rebuilt.
		requestUrl = Url;		
		if (httpPost != null)
			httpPost.setURI(URI.create(requestUrl));
		if (httpGet != null)
			httpGet.setURI(URI.create(requestUrl));
	}
}
