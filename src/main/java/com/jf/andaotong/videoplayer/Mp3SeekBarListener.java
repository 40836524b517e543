/*
 * Links the mp3 progress bar to the play service. Only moves made by the user seek the service,
 * and starting a touch posts message 100 so the activity refreshes through its handler.
 */
package com.jf.andaotong.videoplayer;

import android.widget.SeekBar;

class Mp3SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Mp3playActivity activity;

	Mp3SeekBarListener(Mp3playActivity mp3playActivity) {
		this.activity = mp3playActivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// playService is null before binding and after a disconnect, and a user move made then
			// is dropped.
			if (activity.playService != null) {
				activity.playService.setCurrentPosition(progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.handler.sendEmptyMessage(100);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
