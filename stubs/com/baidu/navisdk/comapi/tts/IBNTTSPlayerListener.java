// Stand-in for the Baidu navigation speech listener the guidance speaks through.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
	int playTTSText(String speech, int bPreempt);

	void phoneHangUp();

	void phoneCalling();

	int getTTSState();
}
