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
    // QUEUE_FLUSH: new text cuts off whatever is still being spoken.
    this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
  }
}
