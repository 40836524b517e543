/*
 * Lists the user's trips. `onCreate` wires an adapter over the `trips` list and starts a
 * `LoadTripsThread` with this activity. Tapping a trip passes it serialized to
 * `Myadt_trip_detailed` with request code 1. A result code of 1 from that screen starts a fresh
 * load, while any other result keeps the current list.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytrip;

import java.util.ArrayList;

public class Myadt_trip extends Activity implements
		OnClickListener {

	private RelativeLayout backLayout;
	private ListView tripListView;
	/**
	 * A raw list handed to the adapter in `onCreate`.
	 */
	ArrayList trips = new ArrayList();
	String tripsJson;
	MytripAdapter adapter;
	RelativeLayout emptyLayout;
	View progressLayout;
	/**
	 * The trip is sent serialized, so the detail screen works on a copy. Changes come back only
	 * through a reload.
	 */
	public void starAct(Mytrip trip) {
		Intent intent = new Intent(Myadt_trip.this, Myadt_trip_detailed.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("trip", trip);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case 1:
			// Only result code 1 reloads; for example, leaving with back returns `RESULT_CANCELED`
			// (0) and nothing reloads.
			if(1==resultCode){
				LoadTripsThread loadThread = new LoadTripsThread(this);
				loadThread.start();
			}		
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		}
	}
	
	Handler refreshHandler = new TripMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.adt_trip);
		progressLayout=this.findViewById(R.id.progress_loading_layout);
		emptyLayout = (RelativeLayout) this.findViewById(R.id.emptyLayout);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		tripListView = (ListView) findViewById(R.id.listView1);	
		backLayout.setOnClickListener(this);
		adapter=new MytripAdapter(Myadt_trip.this, trips);
		tripListView.setAdapter(adapter);	
		// The first load starts after the adapter is attached, so loaded data has a view to appear
		// in.
		LoadTripsThread loadThread = new LoadTripsThread(this);
		loadThread.start();
	}

}
