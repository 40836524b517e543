package com.jf.andaotong.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a form off the calling thread. The handler then gets a message whose data holds the body
 * under "response" (null on failure).
 */
public class Http {

	public static void httpPost(final String url, final Map params, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				List postData = new ArrayList();
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					postData.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue())));
				}
				String fullUrl = url.startsWith("http") ? url : "http://" + url;
				Bundle data = new Bundle();
				data.putString("response", NetUtil.getResponseForPost(fullUrl, postData, null));
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
