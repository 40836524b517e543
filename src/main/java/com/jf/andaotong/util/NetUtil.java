/*
 * Network helpers: read the connected Wi-Fi SSID, test connectivity, run HTTP GET and POST
 * requests with Apache HttpClient and return the body as a string, and load a cached two-level map
 * of local URLs from the GuideInfo table. The Context overloads of the request methods first test
 * connectivity and return null when offline. The others go straight to getRespose, which reports
 * failures to an optional HttpRequestListener instead of throwing. localUrlCache is static and
 * shared by every caller once filled.
 */
package com.jf.andaotong.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jf.andaotong.database.DBOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

//**************************************************
//网络连接工具类
//**************************************************

public class NetUtil {	
	
	//**************************************************
	// 静态变量
	//**************************************************	

	/**
	 * 一级HashMap的key存储GuideInfo表里spotId，二级HashMap的key是存储ssid->当前wifi下的localUrl
	 */
    private static HashMap localUrlCache = null;
		
	//**************************************************
	// 获取联接的WiFi名称
	//**************************************************
	
	public static String getConnectedWiFi(final Context context){
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// Returns an empty string, not null, when there is no connection info or no SSID.
		String ssid = "";
		if (wi != null) {
			ssid = wi.getSSID();
			if (ssid == null) {
				ssid = "";
			} else if (ssid.startsWith("\"")){
				// Drops the first and last characters when the SSID starts with a quote, so
				// "\"Guest\"" becomes Guest.
				ssid = ssid.substring(1, ssid.length() - 1);
			}

		}
		return ssid;
	}

    /**
     * 查询数据库中相关GuideInfo表的信息,如查询已缓存在内存中，直接返回内存中的map
     * @return
     */
    public static HashMap getLocalUrlMap() {
        Cursor cursor = null;
        // Created empty on the first call. A non-empty cache is returned without touching the
        // database, while an empty one, such as after a table with no rows, is reloaded on every
        // call.
        if (localUrlCache == null) {
            localUrlCache = new HashMap();
        } else {
            // 如果已经存在内存
            if (!localUrlCache.isEmpty()) {
                return localUrlCache;
            }
        }
        synchronized (DBOpenHelper.dbFlag) {
            try {
                String sql = "SELECT * FROM GuideInfo";
                cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String spotId = cursor.getString(cursor.getColumnIndexOrThrow("spotId"));
                    if (!localUrlCache.containsKey(spotId)) {
                        // One inner map per spotId; a later row with the same spotId and ssid
                        // overwrites the earlier localUrl.
                        localUrlCache.put(spotId, new HashMap());
                    }
                    String ssid = cursor.getString(cursor.getColumnIndexOrThrow("ssid"));
                    String localUrl = cursor.getString(cursor.getColumnIndexOrThrow("localUrl"));
                    ((HashMap)localUrlCache.get(spotId)).put(ssid, localUrl);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so the cache keeps whatever rows were added
                // before the failure.
                e.printStackTrace();
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    // Closing in finally releases the cursor even when reading a row throws.
                    cursor.close();
                }
            }
        }
        return localUrlCache;
    }
	
	//**************************************************
	// 获取GET请求结果
	//**************************************************
	
	public static String getResponseForGet(String url, Context context, HttpRequestListener listener) {
		// 检查网络连接
		boolean netConnected = isConnnected(context);
		String response = null;
		if (netConnected) {
			// Null here means offline; an online call that fails still returns a string, possibly
			// empty, from getRespose.
			response = getResponseForGet(url, listener);	
		}
		return response;	
	}	
	
	public static String getResponseForGet(String url, HttpRequestListener listener) {
		HttpGet get = new HttpGet(url);
		return getRespose(get, listener);
	}
	
	//**************************************************
	// 获取POST请求结果
	//**************************************************
	
	public static String getResponseForPost(String url, List postData, Context context, HttpRequestListener listener) {
		// 检查网络连接
		boolean netConnected = isConnnected(context);
		String response = null;
		if (netConnected) {
			response = getResponseForPost(url, postData, listener);	
		}
		return response;	
	}	
	
	public static String getResponseForPost(String url, List postData, HttpRequestListener listener) {
		if(null != url && "" != url) {
			HttpPost httpRequest = new HttpPost(url);
			try {
				// postData is form-encoded as UTF-8, so it must hold NameValuePair items.
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(postData,"UTF-8");
				httpRequest.setEntity(encodedFormEntity);
				return getRespose(httpRequest, listener);
			} catch (UnsupportedEncodingException e) { // 重要
				if (listener != null) {
					// On an encoding failure the listener is told and null is returned, whereas
					// getRespose returns a string.
					listener.onThrowRequestException(e);
				}
				e.printStackTrace();		
			}
		}
		return null;
	}

	//**************************************************
	// 联网获取数据
	//**************************************************

	public static String getRespose(HttpUriRequest request, HttpRequestListener listener) {
		// The body collects here and is returned even on failure, so a non-200 status or an
		// exception before any read gives "".
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 请求超时 
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); 
			// 读取超时 
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000); 
	        // Both timeouts above are 20000 ms, so an unresponsive server can block this thread up
	        // to 20 s to connect, and again for each stalled read.
	        HttpResponse response = httpClient.execute(request);
	        int statusCode = response.getStatusLine().getStatusCode();
	        if (HttpStatus.SC_OK == statusCode) {
	        	InputStream inputStream = response.getEntity().getContent();
	    		// The reader uses the platform default charset, and readLine strips line breaks,
	    		// so a multi-line body comes back joined into one line.
	    		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	    		String line = null;
	    		while ((line = bufferedReader.readLine()) != null){
	    			stringBuilder.append(line);
	    		}
	        } else {
	        	System.out.println("HttpStatus.SC_OK ！= statusCode");
	        }
		} catch (ClientProtocolException e) { // 重要
			// ClientProtocolException is a subclass of IOException, so it has to be caught before
			// the IOException clause below.
			if (listener != null) {
				listener.onThrowRequestException(e);
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onThrowRequestException(e);
			}
			e.printStackTrace();
		} finally {
			// Each call builds its own DefaultHttpClient; shutting down its connection manager
			// here closes the connection whichever branch ran.
			httpClient.getConnectionManager().shutdown();
		}
		return stringBuilder.toString();
	}	
	
	/**
	 * Receives request exceptions while the request method itself still returns normally.
	 */
	public interface HttpRequestListener {
		void onThrowRequestException(Exception exception);
	}

	//**************************************************
	// 检测网络是否连接状态
	//**************************************************

	public static boolean isConnnected(Context context){
        ConnectivityManager mConnectivity =(ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivity != null){
        	NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
        	if(info!=null){
	        	for (int i = 0; i < info.length; i++) {
	        		// Any network in the CONNECTED state counts, not only the active one; the
	        		// first one found ends the loop.
	        		if(info[i].getState()==NetworkInfo.State.CONNECTED){
	        			Log.e("NetUtil", "the net is ok");
	        			return true;
	        		}
				}
        	}
        }
        return false;
	}
	
	//**************************************************
	// 是否开启Wifi
	//**************************************************	
	
	public static boolean isWifiConected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network is checked; when there is no active network the result is false.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	
	//**************************************************
	// 是否开启mobile
	//**************************************************	

	public static boolean isMobileConected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}	
}
