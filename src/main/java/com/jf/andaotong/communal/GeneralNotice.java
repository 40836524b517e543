/*
 * A Receiver with no fields or parsing of its own; both constructors only forward to Receiver.
 */
package com.jf.andaotong.communal;

public class GeneralNotice extends Receiver {

	public GeneralNotice() {
		super();
	}

	public GeneralNotice(int majorType, int minorType) {
		super(majorType, minorType);
	}

}
