/*
 * Click handler on the SOS screen that delegates the press to confirmCancel on the activity.
 */
package com.jf.andaotong.ui;

import android.view.View;

class SosClickListener implements View.OnClickListener {
    final Myadt_Sos sos;

    SosClickListener(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public void onClick(View v) {
        sos.confirmCancel();
    }
}
