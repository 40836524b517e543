/*
 * Closes the scan result dialog and then finishes its activity; dismissing first keeps the dialog
 * from outliving the activity's window.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.util.AdtDialogClickListener;

/**
 * 点击关闭扫码结果框
 */
class DismissAndFinishListener implements AdtDialogClickListener {
    final Myadt_Getcoderesult_Activity activity;

    DismissAndFinishListener(Myadt_Getcoderesult_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        activity.finish();
    }
}
