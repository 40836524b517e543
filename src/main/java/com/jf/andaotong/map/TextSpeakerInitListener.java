/*
 * Completes TextSpeaker setup once the text-to-speech engine has started: on success it sets
 * Locale.CHINA and shows a short toast when that language's data is missing or unsupported. A
 * failed init status does nothing.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

class TextSpeakerInitListener
  implements TextToSpeech.OnInitListener
{
  
  TextSpeakerInitListener(final TextSpeaker speaker, final Context context)
  {
     this.speaker = speaker;
    this.context = context;
  }

  public void onInit(int status)
  {
    if (status == TextToSpeech.SUCCESS) {
      // speaker.tts must already be assigned by the time the engine calls onInit.
      int result = this.speaker.tts.setLanguage(Locale.CHINA);
      if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
        Toast.makeText(context, "Language is not available.", Toast.LENGTH_SHORT).show();
      }
    }
  }
  
  final private   Context context;
  final TextSpeaker speaker;
}
