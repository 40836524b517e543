package com.jf.andaotong.ui;

import android.view.View;

/**
 * Callback for MyDialog2's confirm button, given the clicked view.
 */
public interface MyDialog2$MyDialogListener {
    void onClick(View view);
}
