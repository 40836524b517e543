/*
 * Blocking fetch of one result, with quit to stop it.
 */
package com.jf.andaotong.util;

import org.json.JSONException;

public interface IGet
{
	public Object get() throws ResponseException, JSONException;
	
	public void quit();
}
