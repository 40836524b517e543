/*
 * Lists every spot in the shared MustGoSpots.spotslist. Tapping a row queues a usage report and
 * opens MustGoSpotDetailAct with that spot. The back row asks the host activity to swap in
 * MustGoSpotsFragment, so the host must implement ReplaceFragemntListener, which onAttach checks.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VideoReport;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.util.ReplaceFragemntListener;

import java.io.Serializable;
import java.util.Calendar;

public class MustGoSpotMoreListFm extends Fragment implements AdapterView.OnItemClickListener {
	MoreTypeListAdapter adapter;
	ListView listView = null;
	ReplaceFragemntListener listener;

	
	/**
	 * Adds a VideoReport to GlobalVar.sendQueue, stamped with the current time, the current Wi-Fi
	 * id and the device's longitude and latitude; nothing is sent from this method.
	 */
	private void sendVideoReport(String func, String funcName, String lItemName) {

		VideoReport vReport = new VideoReport(31,
				1, GlobalVar.deviceId, func,
				funcName, lItemName, 0, Calendar.getInstance().getTimeInMillis(),
				WifiAdmin.currentWiFiId, GlobalVar.handDevice.getLongitude(),
				GlobalVar.handDevice.getLatitude());

		GlobalVar.sendQueue.add(vReport);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// A host without the interface fails at attach time with a message naming the
			// activity, rather than on the first back click.
			listener = (ReplaceFragemntListener) activity;
		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement ReplaceFragemntListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mustgo_spot_more_list, container, false);
		listView = (ListView) view.findViewById(R.id.lvTask);
		RelativeLayout ivBack = (RelativeLayout) view.findViewById(R.id.lly_back);

		// The adapter reads the shared static list, so the rows follow whatever MustGoSpots last
		// loaded.
		adapter = new MoreTypeListAdapter(getActivity(), MustGoSpots.spotslist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.replaceFragment(new MustGoSpotsFragment(),
						new Bundle(), "MustGoSpotFragment");
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		adapter.bmRecycle();
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same static list the adapter shows. The spot is passed whole as a
		// Serializable under "Object", which MustGoSpotDetailAct reads when no SpotId extra is
		// present.
		sendVideoReport("更多景区", ((MustGoSpot) MustGoSpots.spotslist.get(position)).getName(),
				 "文档");
		Intent intent = new Intent(getActivity(),MustGoSpotDetailAct.class);
		intent.putExtra("detailIndex", position);
		intent.putExtra("Object", (Serializable) MustGoSpots.spotslist.get(position));
		startActivity(intent);
	}

}
