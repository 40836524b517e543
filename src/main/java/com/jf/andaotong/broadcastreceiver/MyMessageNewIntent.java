/*
 * An Intent preset with the action string that MyMessageNewReceiver listens for to reveal its
 * new-message view.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.Intent;

public class MyMessageNewIntent extends Intent {

	public final static String ACTION_MY_MESSAGE_NEW = "com.jf.andaotong.my_message_new_intent.action.MY_MESSAGE_NEW";
	
	public MyMessageNewIntent() {
		super(ACTION_MY_MESSAGE_NEW);
	}
	
}
