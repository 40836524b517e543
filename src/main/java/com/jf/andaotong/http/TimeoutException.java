/*
 * Unchecked exception carrying a timeout message; TimeoutThread throws a supplied instance.
 */
package com.jf.andaotong.http;

public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = 5639809942669953502L;

	public TimeoutException(String message) {
		super(message);
	}
	
}
