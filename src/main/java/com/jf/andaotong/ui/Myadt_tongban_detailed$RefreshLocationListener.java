package com.jf.andaotong.ui;

/**
 * A single callback with no arguments. No location data is passed to the receiver.
 */
public interface Myadt_tongban_detailed$RefreshLocationListener {
	void onRefreshLocationListener();
}
