/*
 * Shows the renewal history in a ListView through XufeiRecordAdapter, with a back button and a
 * reload button. onCreate sets up the list and then starts RenewalRecordThread. The reload button
 * empties records and resets totalPrice, and it starts another thread only while loading is false.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.XufeiRecord;

import java.util.ArrayList;

public class Myadt_xufei_record extends  Activity implements OnClickListener{
	private ListView listView;
	private RelativeLayout backLayout,refreshLayout;
	XufeiRecordAdapter adapter;
	ArrayList records = new ArrayList();
	int totalPrice = 0;
	String title;
	boolean loading = false;
	Handler handler = new XufeiRecordHandler(this);
	
	private void initViews() {
		listView = (ListView)this.findViewById(R.id.xufei_lv);
		backLayout = (RelativeLayout)this.findViewById(R.id.xufei_record_layout_back);
		refreshLayout =  (RelativeLayout)this.findViewById(R.id.xufei_record_layout_reload);
		backLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		
		 
		// records is still empty when onCreate calls this, so totalPrice starts at 0 and the
		// adapter is built with that total.
		for(int i=0;i<records.size();i++)
			totalPrice += ((XufeiRecord)records.get(i)).getPrice();
		
		// The adapter receives this activity's own records list, the same list that reload clears.
		adapter = new XufeiRecordAdapter(this.getApplicationContext(),records,totalPrice);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.xufei_record_layout_back: this.finish();break;
		case R.id.xufei_record_layout_reload:
			if(records.size()>0){
				records.clear();
				totalPrice = 0;
			}
			if(loading==false){
				RenewalRecordThread recordThread = new RenewalRecordThread(this);
				recordThread.start();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.layout_xufei_record);
		initViews();

		RenewalRecordThread recordThread = new RenewalRecordThread(this);
		recordThread.start();
		
	}

}
