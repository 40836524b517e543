package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import cn.braverex.cosmetic.CosmeticLayer;
import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.gridMap.IMap;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.mapLayer.ILayer;

import java.util.Vector;

/**
 * Draws the map into the control's cache image: background, layers, labels, the cache custom
 * draws and the cosmetic layer. An async request waits until the manager marks the worker
 * running, is drawn on this thread, and the worker is idle again before the listener hears of it.
 */
final class RefreshWorker extends Thread {
	private MapControl mapControl;
	private volatile boolean running;
	private IEnvelope request;
	private Object drawLock = new Object();

	RefreshWorker(MapControl mapControl) {
		this.mapControl = mapControl;
		setDaemon(true);
	}

	boolean isRunning() {
		return running;
	}

	synchronized void setRunning(boolean running) {
		this.running = running;
		notify();
	}

	synchronized void requestRefresh(IEnvelope envelope) {
		request = envelope;
		notify();
	}

	/**
	 * Draws on the calling thread.
	 */
	void drawNow(IEnvelope envelope) {
		try {
			draw(envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDrawn();
	}

	@Override
	public void run() {
		while (true) {
			IEnvelope envelope;
			synchronized (this) {
				try {
					while (request == null || !running)
						wait();
				} catch (InterruptedException e) {
					return;
				}
				envelope = request;
				request = null;
			}
			try {
				draw(envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setRunning(false);
			notifyDrawn();
		}
	}

	private void notifyDrawn() {
		MapControl mc = mapControl;
		if (mc.displayListener != null && mc.display != null)
			mc.displayListener.onDisplayNotify(mc.display.getDisplayTransformation(), mc.costTime);
		if (mc.view != null)
			mc.view.repaint();
	}

	private void draw(IEnvelope envelope) {
		synchronized (drawLock) {
			MapControl mc = mapControl;
			IMap map = mc.map;
			if (map == null || mc.display == null || envelope == null)
				return;
			long start = System.currentTimeMillis();
			Display display = (Display) mc.display;
			DisplayTransformation dt = (DisplayTransformation) display.getDisplayTransformation();
			IEnvelope extent = (IEnvelope) ((IClone) envelope).Clone();
			IEnvelope old = mc.extent;
			int w = (int) dt.getDeviceFrame().getWidth();
			int h = (int) dt.getDeviceFrame().getHeight();
			if (old != null && Math.abs(extent.getWidth() - old.getWidth()) <= old.getWidth() * 1e-6
					&& Math.abs(extent.getHeight() - old.getHeight()) <= old.getHeight() * 1e-6) {
				// Only the centre moved, so the zoom set on the transformation stays.
				Point center = new Point((extent.getXMin() + extent.getXMax()) / 2,
						(extent.getYMin() + extent.getYMax()) / 2);
				extent.setWidth(dt.getZoom() * (double) w);
				extent.setHeight(dt.getZoom() * (double) h);
				extent.centerAt(center);
			} else
				mc.adjustEnvelope(extent);
			dt.setVisibleBounds(extent);
			mc.extent = extent;
			display.beginDraw();

			Canvas canvas = mc.imageCanvas;
			if (dt.isSmoothMode()) {
				// The old picture moves with the pan; the layers add what came into view.
				mc.smoothCanvas.drawColor(mc.backColor);
				mc.smoothCanvas.drawBitmap(MapControl.image, mc.offsetX, mc.offsetY, null);
				canvas.drawBitmap(MapControl.image2, 0, 0, null);
				display.clearGrid(mc.offsetX, mc.offsetY, w, h);
			} else {
				if (mc.clearBack)
					canvas.drawColor(mc.backColor);
				display.clearGrid();
			}
			// Keeping the old picture holds for one refresh only.
			mc.clearBack = true;

			int first = mc.refreshManager.startLayerId;
			int last = mc.refreshManager.endLayerId < 0 ? map.getLayerCount() - 1
					: mc.refreshManager.endLayerId;
			for (int i = first; i <= last; i++)
				map.getLayer(i).draw(display);
			for (int i = first; i <= last; i++)
				map.getLayer(i).finalDraw();
			label(mc, display, first, last);

			if (!mc.noCustomDraw) {
				mc.beginGetCurstomDraw();
				for (ICustomDraw2 draw = mc.getNextCustomDraw(); draw != null; draw = mc
						.getNextCustomDraw())
					draw.drawOnMapCache(canvas);
			}
			// Cosmetics are not among the map's layers.
			if (CosmeticLayer.getCosmeticLayer() != null)
				CosmeticLayer.getCosmeticLayer().draw(display);
			mc.costTime = System.currentTimeMillis() - start;
		}
	}

	/**
	 * Labels the visible feature layers first..last, those whose feature type has a label style
	 * with a priority first. A style sets the size and colour of its type's labels and the marker
	 * size they keep clear of; other layers are labelled in the map's label colour.
	 */
	private void label(MapControl mc, Display display, int first, int last) {
		Vector order = new Vector();
		for (int k = 0; k < mc.sortedLabelStyles.size(); k++) {
			LabelStyle style = (LabelStyle) mc.sortedLabelStyles.get(k);
			for (int i = first; i <= last; i++) {
				IFeatureClass featureClass = getFeatureClass(mc, i);
				if (featureClass != null && featureClass.getShapeType() == style.type)
					order.add(Integer.valueOf(i));
			}
		}
		for (int i = first; i <= last; i++)
			if (!order.contains(Integer.valueOf(i)))
				order.add(Integer.valueOf(i));
		for (int k = 0; k < order.size(); k++) {
			int i = ((Integer) order.get(k)).intValue();
			IFeatureClass featureClass = getFeatureClass(mc, i);
			if (featureClass == null)
				continue;
			LabelStyle style = mc.labelStylesEnabled ? (LabelStyle) mc.labelStyles
					.get(featureClass.getShapeType()) : null;
			display.setLabelColor(style == null ? mc.map.getLabelColor() : style.color);
			if (style != null)
				display.setLabelSize(style.size);
			display.label(featureClass, -1, style == null ? 0 : style.width, i);
		}
	}

	private static IFeatureClass getFeatureClass(MapControl mc, int index) {
		ILayer layer = mc.map.getLayer(index);
		if (layer instanceof IFeatureLayer && layer.getVisible())
			return ((IFeatureLayer) layer).getFeatureClass();
		return null;
	}
}
