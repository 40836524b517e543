package com.jf.andaotong.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TextSpeaker
{
  private Context context;
  TextToSpeech tts;

  public TextSpeaker(Context paramContext)
  {
    this.context = paramContext;
    this.tts = new TextToSpeech(paramContext, new TextSpeakerInitListener(this, paramContext));
  }

  public void speak(String paramString)
  {
    // Mode 0 is QUEUE_FLUSH, so new text cuts off whatever is still being spoken.
    this.tts.speak(paramString, 0, null);
  }
}
