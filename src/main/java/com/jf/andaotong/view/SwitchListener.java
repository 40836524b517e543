package com.jf.andaotong.view;

/**
 * Told the index of the segment the user switched to.
 */
public interface SwitchListener {
	void onSwitchIndex(int index);
}
