/*
 * Dialog button handler that only dismisses the ticket detail activity's dialog and leaves that
 * activity open.
 */
package com.jf.andaotong.ui;

import android.view.View;

class MenpiaoDetailedDialogListener implements MyDialog.MyDialogListener {
    final MenpiaoDetailedHandler handler;

    MenpiaoDetailedDialogListener(MenpiaoDetailedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.progressDialog.dismiss();
    }
}
