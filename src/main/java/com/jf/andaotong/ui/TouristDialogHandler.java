/*
 * Handles messages for Add_Tourist_Dialog on the handler's thread. Message what 10 clears the name
 * and id fields, reloads the adapter's data through initDate and refreshes the list; other codes
 * are ignored.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

class TouristDialogHandler extends Handler
{
	final Add_Tourist_Dialog dialog;
	
	TouristDialogHandler(Add_Tourist_Dialog pDialog)
	{
		dialog = pDialog;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 10:
				// 清空编辑框
				dialog.nameEdit.setText(null);
				dialog.idEdit.setText(null);
				
				// 更新列表视图
				dialog.adapter.initDate();
				dialog.adapter.notifyDataSetChanged();
				
				break;
			default :
				break;
		}
		
	}
	
}
