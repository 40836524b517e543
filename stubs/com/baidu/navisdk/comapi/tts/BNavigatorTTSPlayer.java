// Stand-in for the Baidu navigation speech hook: the guidance speaks through the listener set here.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
	static IBNTTSPlayerListener listener;

	public static void setTTSPlayerListener(IBNTTSPlayerListener ttsListener) {
		listener = ttsListener;
	}

	public static void playTTSText(String speech) {
		if (listener != null) {
			listener.playTTSText(speech, 1);
		}
	}
}
