/*
 * Dismisses the MyDialog it was given when that dialog's cancel callback fires, passing no state
 * elsewhere.
 */
package com.jf.andaotong.ui;

import android.view.View;

class DialogCancelClickListener implements MyDialog.MyDialogCancleListener {

    final MyDialog dialog;

    DialogCancelClickListener(MyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
