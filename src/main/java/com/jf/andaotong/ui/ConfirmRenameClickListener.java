/*
 * Confirms the rename screen: it reads the trimmed field into activity.name and ignores the click
 * if the text is blank. Mode 1 sends the nickname to the server on a background thread. Mode 2
 * passes the text as a CODE_128 scan result to the result screen and closes this one.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ConfirmRenameClickListener implements View.OnClickListener {
	
	final Myadt_rename activity;
	
	
	ConfirmRenameClickListener(Myadt_rename activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.name = activity.nameEdit.getText().toString().trim();
		
		if (null == activity.name || activity.name.length() <= 0) {
			
			return;
		}
		
		if(activity.mode == 1){
			new UpdateNickNameThread(activity).start();
		}
		else if(activity.mode == 2){
			
			Intent itn = new Intent(activity.getApplicationContext(),Myadt_Getcoderesult_Activity.class);

			Bundle bundle = new Bundle();
			bundle.putString("scanType", "CODE_128");
			// 扫描结果
			bundle.putString("result", activity.name);
			itn.putExtras(bundle);

			activity.startActivity(itn);
			activity.finish();
		}
		
		
	}

}
