package com.jf.andaotong.util;

import android.view.View;

/**
 * Click on a button of ui.AdtAlertDialog.
 */
public interface AdtDialogClickListener {
	void onClick(View v);
}
