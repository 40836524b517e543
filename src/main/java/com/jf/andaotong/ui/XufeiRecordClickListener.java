/*
 * Opens Myadt_tongban_add for the record at the given position. It passes a region, record id and
 * device id string, type 2, and the record's day count followed by 天.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.XufeiRecord;

class XufeiRecordClickListener implements View.OnClickListener
{
	private final int position;
	final XufeiRecordAdapter adapter;
	
	XufeiRecordClickListener(XufeiRecordAdapter adapter, int position)
	{
		this.adapter=adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.context,
				Myadt_tongban_add.class);
		Bundle bundle = new Bundle();
		// For example, region R1, record 7 and device D give R1/7/D.
		bundle.putString("creatBmp", GlobalVar.regionDoc.getRegionId() + "/"
				+ ((XufeiRecord) adapter.records.get(position)).getId() + "/"
				+ GlobalVar.deviceId);
		bundle.putInt("type", 2);
		bundle.putString("stype", ((XufeiRecord) adapter.records.get(position)).getDays()
				+ "天");
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity even when that
		// context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.startActivity(intent);
	}
}
