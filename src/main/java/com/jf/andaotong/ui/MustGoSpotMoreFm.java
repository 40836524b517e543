/*
 * A single control on this page hands off to ShowMoreListClickListener, which is given this
 * fragment; the host activity is kept as navigator when the fragment attaches.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jf.andaotong.R;
import com.jf.andaotong.util.ReplaceFragemntListener;

/**
 * The last page of the must-go pager: its "more" control opens the full list of spots.
 */
public class MustGoSpotMoreFm extends Fragment {

	/**
	 * Nothing in this class assigns it.
	 */
	MustGoSpotMoreListFm moreListFragment;
	ReplaceFragemntListener navigator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement ReplaceFragemntListener, or attaching throws
		// ClassCastException.
		navigator = (ReplaceFragemntListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mustgo_spot_more, container, false);
		view.findViewById(R.id.more_list).setOnClickListener(new ShowMoreListClickListener(this));
		return view;
	}
}
