package com.jf.andaotong.ui;

import com.jf.andaotong.view.SwitchListener;

/**
 * Maps a switch index to a member count from memberCounts, then asks the activity to recompute the
 * discount for that group size.
 */
class GroupSwitchListener implements SwitchListener {
	
	final Myadt_xufeituandui activity;

	GroupSwitchListener(Myadt_xufeituandui activity_) {
		activity = activity_;
	}

	@Override
	public void onSwitchIndex(int index) {
		activity.selectedMembers = activity.memberCounts[index];
		activity.updateDiscount();
	}
}
