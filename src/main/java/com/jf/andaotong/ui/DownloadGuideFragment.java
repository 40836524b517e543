package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Hands a spot's guide packs to the guide tab of MainActivity, which downloads them: the sub-spot
 * ids of "SpotIds", or the spot's own "ScenicSpotId" when it has none. It shows no view.
 */
public class DownloadGuideFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> spotIds = getArguments().getStringArrayList("SpotIds");
		if (spotIds.isEmpty()) {
			spotIds.add(getArguments().getString("ScenicSpotId"));
		}
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("spotIds", spotIds.toArray(new String[spotIds.size()]));
		startActivity(intent);
	}
}
