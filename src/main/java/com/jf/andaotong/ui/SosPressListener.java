/*
 * Turns a press on the SOS image into a two-second hold: holding for 2000 ms delivers 400 to start
 * the request, and a release before that removes the pending 400.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jf.andaotong.R;

class SosPressListener implements View.OnTouchListener {
    final Myadt_Sos sos;

    SosPressListener(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                sos.sosHandler.removeMessages(400);
                sos.sosImage.setImageResource(R.drawable.sos);
                break;
            case MotionEvent.ACTION_DOWN:
                // 长按两秒后开始求援
                sos.sosHandler.sendEmptyMessageDelayed(400, 2000);
                sos.sosImage.setImageResource(R.drawable.sos_pushed);
                break;
        }
        // Returning true claims the gesture, so ACTION_UP is delivered after ACTION_DOWN.
        return true;
    }
}
