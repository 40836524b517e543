/*
 * Dialog button handler for a failed confirmation that closes the dialog and finishes the
 * activity. It sets no result, so the caller gets any result set earlier, or RESULT_CANCELED by
 * default.
 */
package com.jf.andaotong.ui;

import android.view.View;

class ConfirmFailListener implements MyDialog.MyDialogListener {
    final TouristGetcodeHandler handler;

    ConfirmFailListener(TouristGetcodeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.progressDialog.dismiss();
        handler.activity.finish();
    }
}
