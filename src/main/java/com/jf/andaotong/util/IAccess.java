/*
 * Receives either a fetched result or the exception that stopped fetching.
 */
package com.jf.andaotong.util;

public interface IAccess
{
	public void onGot(Object result);
	
	public void onGettingFailed(Exception exp);
}
