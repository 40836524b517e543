/*
 * Per-row click listener: it looks up the scenic entry at its fixed position in the adapter's list
 * and asks the adapter's host to show that spot's detail by its id.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.entity.Scenic;

class GuideScenicClickListener  implements View.OnClickListener {
	private final int position;
	
	final GuideAdapter adapter;
	GuideScenicClickListener(
			GuideAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String keyId = ((Scenic) this.adapter.scenics.get(position)).getSpotId();
		this.adapter.host.showScenicDetail(keyId);
	}
}
