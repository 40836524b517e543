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
    // 0 is TextToSpeech.SUCCESS. -1 and -2 are LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
    if (status == 0) {
      int result = this.speaker.tts.setLanguage(Locale.CHINA);
      if ((result == -1) || (result == -2)) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, "Language is not available.", 0).show();
      }
    }
  }
  
  final private   Context context;
  final TextSpeaker speaker;
}
