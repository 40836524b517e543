/*
 * AsyncTask that sends one form POST in the background: the first URL passed to execute() receives
 * six fields copied from the params map given at construction, encoded as UTF-8. The response
 * status is read and discarded, errors are printed, and doInBackground returns null, so
 * onPostExecute receives null.
 */
package com.jf.andaotong.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class OrderTicketTask extends AsyncTask<String,Integer,String> {
	
	/**
	 * Values must be Strings; a missing key gives that field a null value, and a non-String value
	 * throws ClassCastException, which is caught and printed below.
	 */
	Map params;
	
	public OrderTicketTask(Map params) {
		super();
		this.params = params;
	}

	@Override
	protected String doInBackground(String... urls) {
		
		// Only urls[0] is used; called with no URLs, this throws outside the try block.
		HttpPost httpPost = new HttpPost(urls[0]);
		try{
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair("s", (String)params.get("s")));
			parameters.add(new BasicNameValuePair("h", (String)params.get("h")));
			parameters.add(new BasicNameValuePair("p", (String)params.get("p")));
			parameters.add(new BasicNameValuePair("t", (String)params.get("t")));
			parameters.add(new BasicNameValuePair("td", (String)params.get("td")));
			parameters.add(new BasicNameValuePair("r", (String)params.get("r")));
			HttpClient httpClient = new DefaultHttpClient();			
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			//取出返回码   
			httpResponse.getStatusLine().getStatusCode();   
		}catch(Exception e){
			 e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
