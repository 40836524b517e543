/*
 * Callback interface with one method taking an HttpURLConnection.
 */
package com.jf.andaotong.http;

import java.net.HttpURLConnection;

public interface HttpHeaderListener {

	public void onGetHttpHeader(HttpURLConnection http);

}
