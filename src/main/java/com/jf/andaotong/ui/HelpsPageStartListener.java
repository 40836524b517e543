/*
 * On click, shows the page's listening tip and hides the clicked view. It then starts the main
 * activity with a fade transition, saves a "Started" flag in the package-named private
 * preferences, and stops the page's animation.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.jf.andaotong.R;

class HelpsPageStartListener implements View.OnClickListener {

	final HelpsPage page;

	HelpsPageStartListener(HelpsPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		final TextView supportTip = (TextView) page.regionView.findViewById(R.id.listenning_tip_view);
		supportTip.setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		page.startActivity(new Intent(page, MainActivity.class));
		page.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		final SharedPreferences sharedData = page.getSharedPreferences(page.getPackageName(), Context.MODE_PRIVATE);
		if (sharedData != null) {
			final SharedPreferences.Editor editor = sharedData.edit();
			// commit writes the flag synchronously, so it is saved before the page animation is
			// stopped.
			editor.putBoolean("Started", true);
			editor.commit();
		}

		page.stopAnimation();
	}

}
