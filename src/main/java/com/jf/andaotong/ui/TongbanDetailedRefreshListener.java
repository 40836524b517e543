/*
 * On a refresh request, starts a SingleCompanionPositionThread for the shown companion, but only
 * when its imei is non-null and non-empty; otherwise nothing happens.
 */
package com.jf.andaotong.ui;

class TongbanDetailedRefreshListener implements
		Myadt_tongban_detailed.RefreshLocationListener {
	
	final Myadt_tongban_detailed detailed;
	
	TongbanDetailedRefreshListener(Myadt_tongban_detailed detailed) {
		this.detailed = detailed;
	}
	
	@Override
	public void onRefreshLocationListener() {
		if (detailed.companion.getImeid() != null && !detailed.companion.getImeid().isEmpty()) {
			new SingleCompanionPositionThread(detailed, detailed.companion.getImeid()).start();
		}
	}

}
