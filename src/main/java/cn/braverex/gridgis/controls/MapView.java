package cn.braverex.gridgis.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view that shows a MapControl and hands it touches and direction keys. The control is made
 * at the first size change, on the UI thread.
 */
public class MapView extends View {
	private MapControl mapControl;
	private volatile IMapViewListener listener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	/**
	 * Null before the view has a size.
	 */
	public MapControl getMapControl() {
		return mapControl;
	}

	/**
	 * Attaches a control kept from an earlier view, at this view's size.
	 */
	public void setMapControl(MapControl mapControl) {
		this.mapControl = mapControl;
		mapControl.view = this;
		if (mapControl.getWidth() != getWidth() || mapControl.getHeight() != getHeight())
			mapControl.setSize(getWidth(), getHeight());
	}

	/**
	 * A listener set after the first size change is called at once, on the UI thread.
	 */
	public void setListener(IMapViewListener listener) {
		this.listener = listener;
		final IMapViewListener l = listener;
		if (l != null && getWidth() > 0 && getHeight() > 0) {
			post(new Runnable() {
				public void run() {
					if (MapView.this.listener == l)
						l.onSizeChanged(getWidth(), getHeight(), 0, 0);
				}
			});
		}
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w == 0 || h == 0)
			return;
		mapControl = MapControl.getMapControl(this, w, h);
		if (mapControl.getWidth() != w || mapControl.getHeight() != h)
			mapControl.setSize(w, h);
		if (listener != null)
			listener.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mapControl != null)
			mapControl.paint(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mapControl == null)
			return super.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mapControl.pointerPressed(x, y, -1, -1);
			break;
		case MotionEvent.ACTION_MOVE:
			mapControl.pointerDragged(x, y, -1, -1);
			break;
		case MotionEvent.ACTION_UP:
			mapControl.pointerReleased(x, y, -1, -1);
			break;
		}
		return true;
	}

	/**
	 * Only the direction keys and the centre key go to the map.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mapControl != null && keyCode >= KeyEvent.KEYCODE_DPAD_UP
				&& keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
			mapControl.keyPressed(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
