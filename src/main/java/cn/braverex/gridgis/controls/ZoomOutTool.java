/*
 * Map tool that zooms out, either through a button action or through a tap that also recenters. If
 * the display transformation has a zoom list, it steps the zoom with setNextZoom(false) and
 * refreshes, but only while no refresh thread is running. Otherwise it applies expand(0.5, 0.5,
 * false) to the current extent and refreshes with that envelope, with no thread check. Key presses
 * and other pointer events are ignored, and keyPressed reports every key as handled.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;

public class ZoomOutTool implements IMapTool{
	private MapControl mapControl;

	public ZoomOutTool(MapControl mapControl) {
		this.mapControl = mapControl;
	}
	
	public void action() {
		if (mapControl.getDisplay().getDisplayTransformation().getZooms()!=null){
			if (!mapControl.getRefreshManager().isThreadRunning()){
				mapControl.getDisplay().getDisplayTransformation().setNextZoom(false);
				mapControl.refresh();
			}
		}
		else{
			IEnvelope envelope = mapControl.getExtent();
			envelope.expand(0.5, 0.5, false);
			mapControl.refresh(envelope);
		}
	}

	public void draw(Canvas g) {
		
	}

	public boolean keyPressed(int keyCode) {
		return true;
	}

	public void pointerDragged(int x, int y, int width, int height) {
		
	}

	public void pointerPressed(int x, int y, int width, int height) {
		
	}

	public void pointerReleased(int x, int y, int width, int height) {
		if (mapControl.getDisplay().getDisplayTransformation().getZooms()!=null){
			if (!mapControl.getRefreshManager().isThreadRunning()){
				Point point = new Point();
				// The tap is converted to map coordinates before setNextZoom, so the conversion
				// uses the transformation as it was before the zoom step.
				mapControl.getDisplay().getDisplayTransformation().toMapPoint(x, y, point);
				mapControl.getDisplay().getDisplayTransformation().setNextZoom(false);
				IEnvelope envelope = mapControl.getExtent();
				envelope.centerAt(point);
				mapControl.refresh(envelope);
			}
		}
		else{
			IEnvelope envelope = mapControl.getExtent();
			envelope.expand(0.5, 0.5, false);
			Point point = new Point();
			mapControl.getDisplay().getDisplayTransformation().toMapPoint(x, y, point);
			envelope.centerAt(point);
			mapControl.refresh(envelope);
		}
	}
}
