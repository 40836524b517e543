/*
 * Map tool that turns raw pointer events into click and long-press notifications for registered
 * listeners and into panning. A press records its position and time. Once movement passes the
 * pixel tolerance, the gesture becomes a pan handed to a PanTool that starts from the original
 * press point. A release with no drag before the long-press time counts as a click. Exceptions
 * from listeners are logged and do not stop the other listeners.
 */
package com.jf.andaotong.map;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.IMapTool2;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.PanTool;

import com.jf.andaotong.util.CustomApp;

import java.util.ArrayList;

public class IndentifyTool implements IMapTool,IMapTool2 {
	/**
	 * A long press takes 2000 ms; movement of more than 6 pixels from the press point turns the
	 * gesture into a drag.
	 */
	protected int _longPressTime = 2000,_longPressTolerance = 6;
	protected int _lastPressX,_lastPressY,_lastReleaseX,_lastReleaseY;
	private long pressTime;
	/**
	 * Set once movement passes the tolerance and cleared on release; draw and pointerReleased both
	 * check it.
	 */
	private Boolean dragging = false;
	PanTool panTool;
	ArrayList listeners;

	public interface IMapEventListener {
		public void onClick(int x,int y);
		public void onDrag(int x,int y,int xOffset,int yOffset);
		public void onLongPress(int x,int y);
	}

	public IndentifyTool( MapControl control){
		panTool = new PanTool(control);
		listeners = new ArrayList();
	}

	@Override
	public void action(){
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(dragging)panTool.draw(canvas);
	}

	@Override
	public int getLongPressTime() {
		return _longPressTime;
	}

	@Override
	public int getLongPressTolerance() {
		return _longPressTolerance;
	}
	
	@Override
	public boolean keyPressed(int key) {
		return false;
	}
	
	@Override
	public void onLongPressed() {
		for(IMapEventListener e: (ArrayList<IMapEventListener>)listeners){
			try{
				// Reports the press position of the current gesture.
				e.onLongPress(_lastPressX, _lastPressY);
			}catch(Exception ex){
				// Each call is wrapped on its own, so a listener that throws does not block the
				// rest.
				CustomApp.getInstance().logException(ex);
			}
		}
	}
	
	@Override
	public void onRemove() {
	}
	
	@Override
	public void pointerDragged(int x, int y, int xOffset, int yOffset) {
		// Euclidean distance from the press point, truncated to int. Example: a press at (0,0)
		// moved to (5,5) gives sqrt(50)=7 > 6, so panning starts.
		if(!dragging && (int)Math.sqrt((x-_lastPressX)*(x-_lastPressX) + (y-_lastPressY)*(y-_lastPressY))>_longPressTolerance){
			// The pan starts from the press point, not the current one, so the map moves by the
			// whole drag distance.
			panTool.pointerPressed(_lastPressX, _lastPressY, -1, -1);
			dragging = true;
		}
		if(dragging){
			panTool.pointerDragged(x, y, xOffset, yOffset);
		}
	}
	
	@Override
	public void pointerPressed(int x, int y, int xOffset, int yOffset) {
		_lastPressX = x;_lastPressY = y;
		pressTime = System.currentTimeMillis();
	}
	
	@Override
	public void pointerReleased(int x, int y, int xOffset, int yOffset) {
		_lastReleaseX = x;_lastReleaseY = y;
		if(dragging){
			panTool.pointerReleased(x, y, xOffset, yOffset);
		}else{
			// A release at or after _longPressTime without dragging fires no click.
			if(System.currentTimeMillis()-pressTime<_longPressTime){
				for(IMapEventListener e: (ArrayList<IMapEventListener>)listeners){
					try{
						e.onClick(x, y);
					}catch(Exception ex){
						CustomApp.getInstance().logException(ex);
					}
				}
			}
		}
		// Reset here so the next gesture starts as a possible click.
		dragging = false;
	}
	
	public void addMapEventListener(IMapEventListener listener){
		listeners.add(listener);
	}
	
	public void removeMapEventListener(IMapEventListener listener){
		listeners.remove(listener);
	}
}
