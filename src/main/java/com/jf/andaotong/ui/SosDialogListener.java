/*
 * Confirms an SOS cancel: restores the normal view, sets sosCancelled so the countdown loop stops
 * at its next check, and dismisses the dialog.
 */
package com.jf.andaotong.ui;

import android.view.View;

class SosDialogListener implements MyDialog.MyDialogListener {
    final Myadt_Sos sos;

    SosDialogListener(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public void onClick(View v) {
        sos.cancelView.setVisibility(View.GONE);
        sos.normalView.setVisibility(View.VISIBLE);
        sos.sosCancelled = true;
        sos.cancelDialog.dismiss();
    }
}
