/*
 * Click handler that closes the pay screen by finishing its activity.
 */
package com.jf.andaotong.ui;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener{
	
	final Myadt_pay activity;
	
	
	FinishClickListener(Myadt_pay activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}

}
