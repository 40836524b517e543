/*
 * Main-thread handler that shows the confirmation result: 100 opens a success dialog and 200 a
 * failure dialog, each replacing progressDialog.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

/**
 *         消息处理
 */
class TouristGetcodeHandler extends Handler {

    final Myadt_TouristGetcode activity;

    TouristGetcodeHandler(Myadt_TouristGetcode activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 成功
            case 100:
                // The success listener returns a result code based on ticket kind, while the
                // failure listener finishes without setting one.
                activity.progressDialog = new MyDialog(
                        activity,
                        "确认成功，现在您可以根据提示的应付金额跟送票员换取门票。",
                        new ConfirmSuccessListener(this));
                activity.progressDialog.show();
                break;
            // 失败
            case 200:
                activity.progressDialog = new MyDialog(activity,
                        "确认失败，请重试！",
                        new ConfirmFailListener(this));
                activity.progressDialog.show();
                break;
            default:
                break;
        }
    }
}
