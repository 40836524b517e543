/*
 * Shows the name of the spot held by the host MustGoSpotDetailAct and its summary as plain
 * paragraphs; the back control pops the fragment back stack.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.MustGoSpot;

/**
 * The introduction page of the host's spot: its name and its summary, one paragraph per "<p>".
 */
public class MustGoSpotIntroFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mustgo_spot_intro, container, false);
		// The host must be a MustGoSpotDetailAct, because any other activity fails this cast.
		MustGoSpot spot = ((MustGoSpotDetailAct) getActivity()).spot;
		((TextView) view.findViewById(R.id.intro_name)).setText(spot.getName());
		// Line breaks are removed before each "<p>" becomes a blank line, so "a\r\n<p>b" shows
		// "a", an empty line, then "b"; trim removes the break a leading tag leaves.
		if (spot.getSummer() != null) {
			((TextView) view.findViewById(R.id.intro_text)).setText(spot.getSummer()
					.replaceAll("\r\n", "").replaceAll("<p>", "\n\n").trim());
		}
		view.findViewById(R.id.intro_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}
}
