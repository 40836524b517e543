/*
 * Waits in the background for the map's refresh manager to go idle, then refreshes the current
 * extent, with the control's tool disabled meanwhile.
 */
package cn.braverex.gridgis.controls;

import cn.braverex.gridgis.geometry.IEnvelope;

final class RefreshThread extends Thread {
	private MapControl control;
	private MapControl map;

	RefreshThread(MapControl control, MapControl origControl) {
		super();
		this.control = control;
		this.map = origControl;
	}

	@Override
	public void run() {
		// Disable the current tool while waiting for a refresh slot
		IMapTool tmp = this.control.currentTool;
		this.control.currentTool = null;

		// The manager is checked up to 8 times, 200 ms apart, about 1.6 s in all; if it never goes
		// idle, no refresh is made.
		for (int i = 0; i < 8; i++) {
			if (!this.map.refreshManager.isThreadRunning()) {
				IEnvelope box = this.map.getExtent();
				this.map.clearBack = false;
				this.map.refreshManager.refresh(box, this.map.refreshDelay + 1);
				break;
			}
			try {
				sleep(200);
			} catch (Exception e) {
			}
		}
		this.control.currentTool = tmp;
	}
}
