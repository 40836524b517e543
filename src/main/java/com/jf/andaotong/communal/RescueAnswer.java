/*
 * Incoming rescue reply; parseString reads only the first comma-separated field into subtype,
 * keeping the previous value when it is not an integer.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class RescueAnswer extends Receiver {
	// 不分模式
	private int subtype = 0;

	public RescueAnswer() {
	}

	public RescueAnswer(int messageType, int intervalGPS) {
		super(messageType, intervalGPS);
	}

	public int getSubtype() {
		return subtype;
	}

	public boolean parseString(String msg) {
		boolean rtn = false;
		if (msg.length() > 0) {
			String states[] = msg.split(",");
			// Text made only of commas, such as ,,, splits into an empty array and returns false;
			// any other non-empty text returns true.
			if (states.length > 0) {
				// 模式
				if (Utilities.isInteger(states[0])) {
					subtype = Integer.parseInt(states[0].trim());
				}
				rtn = true;
			}
		} else {
			rtn = false;
		}
		return rtn;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}
}
