/*
 * Dialog button handler for a successful confirmation that closes the dialog and finishes the
 * activity, returning an empty intent with a result code chosen by ticket kind.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

/**
 *         点击确认后进行进行跳转
 */
class ConfirmSuccessListener implements MyDialog.MyDialogListener {
    final TouristGetcodeHandler handler;

    ConfirmSuccessListener(TouristGetcodeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.progressDialog.dismiss();
        Intent intent = new Intent();
        // ticketKind 1 returns result code 2; any other kind, such as 0 or 3, returns 1.
        switch (handler.activity.ticketKind) {
            case 1:
                handler.activity.setResult(2, intent);
                break;
            default:
                handler.activity.setResult(1, intent);
                break;
        }
        handler.activity.finish();
    }
}
