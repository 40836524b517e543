package com.jf.andaotong.ui;

import android.view.View;

/**
 * Callback for MyDialog's confirm button, given the clicked view.
 */
public interface MyDialog$MyDialogListener {
    void onClick(View view);
}
