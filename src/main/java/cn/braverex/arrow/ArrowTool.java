/*
 * Map tool for drawing arrows by tapping. Each release that does not end a handle press adds a tap
 * in map coordinates, up to four. From the second tap on, the pending arrow at arrows[arrowCount]
 * is rebuilt from all taps. A press on a handle of the pending arrow lets later drags move that
 * handle. A long press, a style change or removal of the tool finishes the pending arrow and
 * advances arrowCount. drawOnScreen draws every arrow while this tool is current, and
 * drawOnMapCache draws them only while another tool is current.
 */
package cn.braverex.arrow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.braverex.gridgis.controls.ICustomDraw2;
import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.IMapTool2;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Point;

public class ArrowTool implements ICustomDraw2, IMapTool, IMapTool2 {
	private MapControl mapControl;
	private IDisplayTransformation displayTransformation;
	
	/**
	 * Taps for the pending arrow in tap order; only the first pointCount entries are current.
	 */
	private ArrowPoint[] clickPoints;
	private ArrowShape[] arrows;
	/**
	 * Index of the pending arrow's slot; slots below it hold finished arrows, and every loop runs
	 * through it inclusively.
	 */
	private int arrowCount;
	/**
	 * Taps so far for the pending arrow, from 0 to 4.
	 */
	private int pointCount;
	private int arrowStyle;
	private int color;
	private int endColor;
	/**
	 * Set by pointerPressed and read by pointerReleased, so that a handle press adds no tap.
	 */
	private boolean handleHit;
	/**
	 * Handle index from the last hitTest, passed to moveHandle on each drag.
	 */
	private int pressedIndex;
	
	public ArrowTool(MapControl mapControl) {
		this.mapControl = mapControl;
		displayTransformation = mapControl.getDisplay().getDisplayTransformation();		
		clickPoints = new ArrowPoint[4];
		// Fixed capacity of 1000 arrow slots; onLongPressed stops advancing arrowCount at 999, so
		// the last slot stays free for the pending arrow.
		arrows = new ArrowShape[1000];
		pointCount = 0;
		arrowStyle = 0;
	}
	
	public void clear() {
		// The loop includes arrowCount, so the pending arrow is dropped as well.
		for (int i = 0; i <= arrowCount; i++) {
			arrows[i] = null;
		}
		arrowCount = 0;
		pointCount = 0;
	}
	
	public void setArrowStyle(int style) {
		// Any pending arrow is finished first, so the new style applies only to the next arrow.
		onLongPressed();
		arrowStyle = style;
	}
	
	/**
	 * endColor is passed to setGradient as the second color.
	 */
	public void setColor(int startColor, int endColor) {
		this.color = startColor;
		this.endColor = endColor;
	}
	
	public boolean undo() {
		// Returns false when there are no pending taps, so finished arrows are never undone here.
		if (arrowCount >= 0 && pointCount > 0) {
			pointCount--;
			// Rebuilds from the remaining taps the same way pointerReleased does. Example: taps A,
			// B, C, then undo, leaves two taps and rebuilds createArrow(style, B, A) with a
			// gradient from A to B.
			if (pointCount == 2) {
				
				arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
						clickPoints[1], clickPoints[0]);
				
				arrows[arrowCount].beginUpdate();
				arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
						clickPoints[1].x, clickPoints[1].y, color, endColor);
				arrows[arrowCount].endUpdate();
				mapControl.repaint();
			} else if (pointCount == 3) {
				arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
						clickPoints[2], clickPoints[1], clickPoints[0]);
				
				arrows[arrowCount].beginUpdate();
				arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
						clickPoints[2].x, clickPoints[2].y, color, endColor);
				arrows[arrowCount].endUpdate();
				mapControl.repaint();			
			} else if (pointCount == 4) {
				arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
						clickPoints[3], clickPoints[1], clickPoints[2], 
						clickPoints[0]);
				
				arrows[arrowCount].beginUpdate();
				arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
						clickPoints[3].x, clickPoints[3].y, color, endColor);
				arrows[arrowCount].endUpdate();
				mapControl.repaint();
			} else {
				// With one tap or none left there is no arrow, so the pending slot is cleared.
				arrows[arrowCount] = null;
				mapControl.repaint();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Discards the pending arrow if taps are pending; otherwise removes the last finished arrow,
	 * if there is one.
	 */
	public void removeLast() {
		if (pointCount > 0) {
			arrows[arrowCount] = null;
		} else if (arrowCount > 0) {
			arrowCount--;
			arrows[arrowCount] = null;			
		}
		pointCount = 0;			
	}
	
	public void pointerDragged(int x, int y, int w, int h) {
		// Drags do nothing unless the pending arrow's last hitTest hit a handle.
		if (arrows[arrowCount] != null) {
			if (arrows[arrowCount].hasPressedHandle()) {
				Point p = new Point();
				displayTransformation.toMapPoint(x, y, p);
                arrows[arrowCount].moveHandle(pressedIndex, 
                		new ArrowPoint(p.getX(), p.getY()));
                mapControl.repaint();				
			}
		}
	}
	
	public void pointerPressed(int x, int y, int w, int h) {
		handleHit = false;
		// A pending arrow exists only from the second tap on, so a handle test before then is
		// skipped.
		if (pointCount > 1) {
			pressedIndex = arrows[arrowCount].hitTest(displayTransformation, x, y);
			if (pressedIndex != -1) {
				handleHit = true;
				mapControl.repaint();
			}			
		}
	}
	
	public void pointerReleased(int x, int y, int w, int h) {
		if (!handleHit) {
			// Accepts at most four taps; later releases are ignored until the arrow is finished.
			if (pointCount <= 3) {
				Point p = new Point();
				displayTransformation.toMapPoint(x, y, p);
				clickPoints[pointCount++] = new ArrowPoint(p.getX(), p.getY());		
				// Points go in reverse tap order, latest first, and the gradient runs from the
				// first tap to the latest. Example: taps A then B give createArrow(style, B, A)
				// with a gradient from A to B.
				if (pointCount == 2) {
					arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
							clickPoints[1], clickPoints[0]);

					arrows[arrowCount].beginUpdate();
					arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
							clickPoints[1].x, clickPoints[1].y, color, endColor);
					arrows[arrowCount].endUpdate();
					mapControl.repaint();
				} else if (pointCount == 3) {
					arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
							clickPoints[2], clickPoints[1], clickPoints[0]);
					
					arrows[arrowCount].beginUpdate();
					arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
							clickPoints[2].x, clickPoints[2].y, color, endColor);
					arrows[arrowCount].endUpdate();
					mapControl.repaint();			
				} else if (pointCount == 4) {
					// With four taps A, B, C, D the order is D, B, C, A.
					arrows[arrowCount] = ArrowShapes.createArrow(arrowStyle, 
							clickPoints[3], clickPoints[1], clickPoints[2], 
							clickPoints[0]);
					
					arrows[arrowCount].beginUpdate();
					arrows[arrowCount].setGradient(clickPoints[0].x, clickPoints[0].y, 
							clickPoints[3].x, clickPoints[3].y, color, endColor);
					arrows[arrowCount].endUpdate();
					mapControl.repaint();
				}
			}
		}
	}
	
    public boolean keyPressed(int keyCode) {
        return false;
    }
    
	public int getLongPressTime() {
		return 1000;
	}
	
	public int getLongPressTolerance() {
		return 10;
	}
	
	public void onLongPressed() {
		// With fewer than two taps nothing happens and the taps remain. At slot 999 arrowCount
		// stays put, so the next arrow is built in that same slot.
		if (pointCount >= 2) {
			arrows[arrowCount].finish();
			if (pointCount >= 2 && arrowCount < 999) {
				arrowCount++;
			}
			pointCount = 0;
		    mapControl.repaint();
		}
	}
	
	public void onRemove() {
		// Finishes the pending arrow, then draws onto the image canvas; drawOnScreen draws only if
		// this tool is still current.
		onLongPressed();	
		drawOnScreen(mapControl.getImageCanvas());
	}
	
	public void action() {		
	}
	
	public void draw(Canvas canvas) {	
	}	
	
	public void drawOnMapCache(Canvas canvas) {
        // Skips drawing while this tool is active, because drawOnScreen draws the arrows then, so
        // each arrow appears in one of the two passes.
        if (mapControl.getCurrentTool() == this || arrows == null) {
            return;
        }
        
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        
        for (int i = 0; i <= arrowCount; i++) {
        	if (arrows[i] != null) {
        		arrows[i].draw(displayTransformation, canvas, paint);
        	}
        }
	}
    
	public void drawOnScreen(Canvas canvas) {
		if (mapControl.getCurrentTool() != this) {
			return;
		}
		
		if (arrows == null) {
			return;
		}
		
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        
        for (int i = 0; i <= arrowCount; i++) {
        	if (arrows[i] != null) {
        		arrows[i].draw(displayTransformation, canvas, paint);
        	}
        }
    }
}
