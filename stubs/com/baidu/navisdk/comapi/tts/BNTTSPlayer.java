// Stand-in for the Baidu navigation speech player, a device: it writes each text to the log.
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class BNTTSPlayer {
	public static final int PLAYER_STATE_IDLE = 1;

	public static int getTTSState() {
		return PLAYER_STATE_IDLE;
	}

	public static int playTTSText(String speech, int bPreempt) {
		Log.i("BNTTSPlayer", speech);
		return 1;
	}
}
