/*
 * Click handler that closes the rename screen by finishing its activity.
 */
package com.jf.andaotong.ui;

import android.view.View;

class FinishClickListener2 implements android.view.View.OnClickListener{
	
	final Myadt_rename activity;
	
	
	FinishClickListener2(Myadt_rename activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}

}
