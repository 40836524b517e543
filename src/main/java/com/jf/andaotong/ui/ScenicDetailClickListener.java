package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.entity.Scenic;

/**
 * Opens the detail of the scenic at the position fixed when the listener was made.
 */
class ScenicDetailClickListener implements View.OnClickListener {
	private final int position;

	final GuideManageAdapter adapter;

	ScenicDetailClickListener(GuideManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.showScenicDetail(((Scenic) adapter.scenics.get(position)).getSpotId());
	}
}
