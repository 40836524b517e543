package com.jf.andaotong.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TextSpeaker
{
  private Context context;
  TextToSpeech tts;

  public TextSpeaker(Context context)
  {
    this.context = context;
    this.tts = new TextToSpeech(context, new TextSpeakerInitListener(this, context));
  }

  public void speak(String text)
  {
    // Mode 0 is QUEUE_FLUSH, so new text cuts off whatever is still being spoken.
    this.tts.speak(text, 0, null);
  }
}
