/*
 * Click handler that empties the rename screen's name field, so the user can type a new entry.
 */
package com.jf.andaotong.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener{
	
	final Myadt_rename activity;
	
	
	ClearTextClickListener(Myadt_rename activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.nameEdit.setText("");
	}
}
