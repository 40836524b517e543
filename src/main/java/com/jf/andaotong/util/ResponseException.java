/*
 * Checked exception that carries only a text message; callers must declare or catch it.
 */
package com.jf.andaotong.util;

public class ResponseException extends Exception
{
	private static final long serialVersionUID = -2305979326930829001L;

	public ResponseException(String message)
	{
		super(message);
	}
}
