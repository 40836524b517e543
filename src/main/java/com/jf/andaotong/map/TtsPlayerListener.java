/*
 * Adapter for the navigation SDK's TTS player callbacks that forwards state queries and speech
 * requests to the static BNTTSPlayer; phone calling and hang-up notifications are ignored.
 */
package com.jf.andaotong.map;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

class TtsPlayerListener implements IBNTTSPlayerListener
{
  TtsPlayerListener(final BNavigatorActivity activity)
  {
    this.activity = activity;
  }

  public int getTTSState()
  {
    return BNTTSPlayer.getTTSState();
  }

  public void phoneCalling()
  {
  }

  public void phoneHangUp()
  {
  }

  public int playTTSText(String speech, int bPreempt)
  {
    // The player's return code is passed back unchanged.
    return BNTTSPlayer.playTTSText(speech, bPreempt);
  }

  final BNavigatorActivity activity;
}
