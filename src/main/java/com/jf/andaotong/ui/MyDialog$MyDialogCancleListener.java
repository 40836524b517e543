package com.jf.andaotong.ui;

import android.view.View;

/**
 * Callback for MyDialog's cancel button, given the clicked view.
 */
public interface MyDialog$MyDialogCancleListener {
    void onClick(View view);
}
