/*
 * Flashes one or more map geometries by redrawing them in alternating highlight colours. A
 * constructor copies each source symbol into a new symbol of the same kind with colour 0 and keeps
 * the source colour aside. run(), called on each tick of whatever schedules this TimerTask, counts
 * down, picks the next flash colour from the MapControl and requests a repaint. draw() is then
 * handed the canvas being painted and renders through the control's Display. The remaining and
 * visible fields link the two, so the colour alternates each tick and drawing stops when the count
 * reaches zero.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IFillSymbol;
import cn.braverex.gridgis.display.ILineSymbol;
import cn.braverex.gridgis.display.IMarkerSymbol;
import cn.braverex.gridgis.display.IPictureMarkerSymbol;
import cn.braverex.gridgis.display.ISimpleLineSymbol;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.display.MultiLayerSymbol;
import cn.braverex.gridgis.display.PictureMarkerSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.geometry.IGeometry;

import java.util.TimerTask;
import java.util.Vector;

final class BlinkTask extends TimerTask {
	private MapControl mapControl;
	private IDisplay display;
	private IGeometry geometry;
	private Vector geometries;
	private Vector geometryList;
	private ISymbol symbol;
	private Vector symbols;
	private Vector colors = new Vector();
	/**
	 * Ticks left; starts at 10, and draw() renders nothing once it reaches 0.
	 */
	byte remaining;
	byte flashType;
	/**
	 * Chooses which flash colour the next run() uses and, for picture markers, the picture or its
	 * reverse picture.
	 */
	private boolean visible = true;
	private int geometryType;
	/**
	 * Source colour for the single-symbol constructors; the per-symbol constructor keeps one
	 * colour per geometry in colors instead.
	 */
	private int symbolColor;
	/**
	 * Flash colour set by run(); it stays 0 until the first tick, so a draw before then uses
	 * colour 0.
	 */
	private int color;

	/**
	 * The symbol is cast according to the geometry's type code: 3, 4 and 12 need a line symbol, 5
	 * and 10 a fill symbol, and 1 and 8 a marker symbol. A mismatch throws ClassCastException, and
	 * any other code leaves symbol null.
	 */
	BlinkTask(MapControl mapControl, IGeometry geometry, ISymbol symbol,
			MapControl map) {
		this.mapControl = map;
		display = map.getDisplay();
		remaining = 10;
		this.geometry = geometry;
		geometryType = geometry.getGeometryType();
		geometries = null;
		symbols = null;
		switch (geometryType) {
		case 3:
		case 4:
		case 12:
			// The copy keeps the width, plus the style and second colour for simple lines, but
			// gets colour 0; the real colour goes to symbolColor.
			ILineSymbol sym = (ILineSymbol) symbol;
			if (symbol instanceof ISimpleLineSymbol) {
				this.symbol = new SimpleLineSymbol(sym.getWidth(), 0,
						((ISimpleLineSymbol) symbol).getStyle(),
						((ISimpleLineSymbol) symbol).getColor2());
			} else
				this.symbol = new LineSymbol(sym.getWidth(), 0);
			symbolColor = sym.getColor();
			break;
		case 5:
		case 10:
			IFillSymbol fSym = (IFillSymbol) symbol;
			// The outline copy keeps the source outline's width; drawSymbol later recolours the
			// fill and the outline together.
			this.symbol = new FillSymbol(0, new LineSymbol(fSym.getOutline()
					.getWidth(), 0));
			symbolColor = fSym.getColor();
			break;
		case 1:
		case 8:
			IMarkerSymbol mSym = (IMarkerSymbol) symbol;
			if (symbol instanceof IPictureMarkerSymbol) {
				this.symbol = new PictureMarkerSymbol(mSym.getSize(),
						mSym.getAngle(), 0, mSym.getXOffset(),
						mSym.getYOffset(),
						((IPictureMarkerSymbol) symbol).getPicture());
			} else
				this.symbol = new MarkerSymbol(mSym.getSize(), mSym.getAngle(),
						0, mSym.getXOffset(), mSym.getYOffset());
			symbolColor = mSym.getColor();
			break;
		}
	}

	/**
	 * Flashes a list of geometries with one shared symbol. Only element 0's type picks the symbol
	 * kind, and an empty list throws on elementAt(0). symbols stays null, so draw() takes the
	 * single-symbol path and drawSymbol loops over geometryList.
	 */
	BlinkTask(MapControl mapControl, Vector<IGeometry> geometries,
			ISymbol symbol, MapControl map) {
		this.mapControl = map;
		display = map.getDisplay();
		remaining = 10;
		this.geometryList = geometries;
		this.geometries = null;
		symbols = null;
		geometry = geometries.elementAt(0);
		geometryType = geometry.getGeometryType();
		switch (geometryType) {
		case 3:
		case 4:
		case 12:
			ILineSymbol sym = (ILineSymbol) symbol;
			if (symbol instanceof ISimpleLineSymbol) {
				this.symbol = new SimpleLineSymbol(sym.getWidth(), 0,
						((ISimpleLineSymbol) symbol).getStyle(),
						((ISimpleLineSymbol) symbol).getColor2());
			} else
				this.symbol = new LineSymbol(sym.getWidth(), 0);
			symbolColor = sym.getColor();
			break;
		case 5:
		case 10:
			IFillSymbol fSym = (IFillSymbol) symbol;
			this.symbol = new FillSymbol(0, new LineSymbol(fSym.getOutline()
					.getWidth(), 0));
			symbolColor = fSym.getColor();
			break;
		case 1:
		case 8:
			IMarkerSymbol mSym = (IMarkerSymbol) symbol;
			if (symbol instanceof IPictureMarkerSymbol) {
				this.symbol = new PictureMarkerSymbol(mSym.getSize(),
						mSym.getAngle(), 0, mSym.getXOffset(),
						mSym.getYOffset(),
						((IPictureMarkerSymbol) symbol).getPicture());
			} else
				this.symbol = new MarkerSymbol(mSym.getSize(), mSym.getAngle(),
						0, mSym.getXOffset(), mSym.getYOffset());
			symbolColor = mSym.getColor();
			break;
		}
	}

	/**
	 * Pairs geometries with symbols by index, so symbols needs at least as many entries as
	 * geometries. visible starts false, so the first tick uses flashColor2. For a
	 * MultiLayerSymbol, width and colour come from layer 0. A geometry whose type matches no case
	 * is dropped, and geometries, symbols and colors grow together so one index refers to one
	 * entry in each.
	 */
	BlinkTask(MapControl mapControl, Vector<IGeometry> geometries,
			Vector<ISymbol> symbols, MapControl map) {
		visible = false;
		remaining = 10;
		geometryList = null;
		this.geometries = new Vector();
		this.symbols = new Vector();
		int geoTot = geometries.size();
		this.mapControl = map;
		display = map.getDisplay();
		int i;
		for (i = 0; i < geoTot; i++) {
			geometry = (IGeometry) geometries.get(i);
			geometryType = geometry.getGeometryType();
			this.symbol = (ISymbol) symbols.get(i);
			ILineSymbol sym;
			IMarkerSymbol mSym;
			IFillSymbol fSym;
			switch (geometryType) {
			case 3:
			case 4:
			case 12:
				if (this.symbol instanceof MultiLayerSymbol)
					sym = (ILineSymbol) ((MultiLayerSymbol) this.symbol)
							.getSymbol(0);
				else
					sym = (ILineSymbol) this.symbol;

				if (this.symbol instanceof ISimpleLineSymbol) {
					this.symbol = new SimpleLineSymbol(sym.getWidth(), 0,
							((ISimpleLineSymbol) this.symbol).getStyle(),
							((ISimpleLineSymbol) this.symbol).getColor2());

				} else
					this.symbol = new LineSymbol(sym.getWidth(), 0);
				colors.add(Integer.valueOf(sym.getColor()));
				this.symbols.add(this.symbol);
				this.geometries.add(geometry);
				break;
			case 5:
			case 10:
				if (this.symbol instanceof MultiLayerSymbol)
					fSym = (IFillSymbol) ((MultiLayerSymbol) this.symbol)
							.getSymbol(0);
				else
					fSym = (IFillSymbol) this.symbol;

				this.symbol = new FillSymbol(0, new LineSymbol(fSym
						.getOutline().getWidth(), 0));
				this.colors.add(Integer.valueOf(fSym.getColor()));
				this.symbols.add(this.symbol);
				this.geometries.add(geometry);
				break;
			case 1:
			case 8:
				if (this.symbol instanceof MultiLayerSymbol)
					mSym = (IMarkerSymbol) ((MultiLayerSymbol) this.symbol)
							.getSymbol(0);
				else
					mSym = (IMarkerSymbol) this.symbol;

				if (this.symbol instanceof IPictureMarkerSymbol) {
					this.symbol = new PictureMarkerSymbol(mSym.getSize(),
							mSym.getAngle(), 0, mSym.getXOffset(),
							mSym.getYOffset(),
							((IPictureMarkerSymbol) this.symbol).getPicture());
				} else
					this.symbol = new MarkerSymbol(mSym.getSize(),
							mSym.getAngle(), 0, mSym.getXOffset(),
							mSym.getYOffset());
				colors.add(Integer.valueOf(mSym.getColor()));
				this.symbols.add(this.symbol);
				this.geometries.add(geometry);
				break;
			}
		}
	}

	// A flashColor of -1 only resets the symbol colour without drawing
	private void drawSymbol(int flashColor, IGeometry geometry, ISymbol symbol,
			int color) {
		// A -1 call also sets visible to true, so a picture marker shows its normal picture and
		// the next run() tick uses flashColor1.
		ILineSymbol repSym;
		IFillSymbol fSym;
		IMarkerSymbol rSym;
		// Any flashColor other than -1 replaces the passed colour, so the blink colour wins over the
		// stored one.
		if (flashColor == -1)
			visible = true;
		else {
			color = flashColor;
		}
		// geometryList is set only by the shared-symbol list constructor; when it is null, only
		// the given geometry is drawn.
		if (this.geometryList == null)
			switch (geometry.getGeometryType()) {
			case 3:
			case 4:
			case 12:
				repSym = (ILineSymbol) symbol;
				// The colour is set even when nothing is drawn, so a -1 call leaves the copy
				// holding the stored colour.
				repSym.setColor(color);
				if (flashColor != -1) {
					if (repSym instanceof SimpleLineSymbol)
						display.DrawSimpleline(geometry,
								(ISimpleLineSymbol) repSym);
					else
						display.DrawPolyline(geometry, repSym);
				}
				break;
			case 5:
			case 10:
				fSym = (IFillSymbol) symbol;
				fSym.setColor(color);
				// The outline takes the same colour, so the whole polygon flashes in one colour.
				fSym.getOutline().setColor(color);
				if (flashColor != -1)
					display.DrawPolygon(geometry, fSym);
				break;
			case 1:
			case 8:
				rSym = (IMarkerSymbol) symbol;
				// Picture markers alternate between the picture and its reverse picture by
				// visible, and are drawn even when flashColor is -1.
				if (rSym instanceof PictureMarkerSymbol) {
					if (visible)
						display.DrawImagePoint(geometry,
								((IPictureMarkerSymbol) symbol).getPicture());
					else
						display.DrawImagePoint(geometry,
								((IPictureMarkerSymbol) symbol)
										.getReversePicture());
				} else {
					rSym.setColor(color);
					if (flashColor != -1)
						display.DrawPoint(geometry, rSym);
				}
				break;
			}
		else
			switch (geometry.getGeometryType()) {
			case 3:
			case 4:
			case 12:
				repSym = (ILineSymbol) symbol;
				repSym.setColor(color);
				if (flashColor != -1)
					if (repSym instanceof SimpleLineSymbol) {
						// Each list geometry is drawn with the same recoloured symbol.
						for (int i = 0; i < geometryList.size(); i++) {
							display.DrawSimpleline((IGeometry) geometryList
									.elementAt(i), (ISimpleLineSymbol) repSym);
						}
					} else {
						for (int i = 0; i < geometryList.size(); i++) {
							display.DrawPolyline((IGeometry) geometryList
									.elementAt(i), repSym);
						}
					}
				break;
			case 5:
			case 10:
				fSym = (IFillSymbol) symbol;
				fSym.setColor(color);
				fSym.getOutline().setColor(color);
				if (flashColor != -1)
					for (int i = 0; i < geometryList.size(); i++) {
						display.DrawPolygon((IGeometry) geometryList
								.elementAt(i), fSym);
					}
				break;
			case 1:
			case 8:
				rSym = (IMarkerSymbol) symbol;
				if (rSym instanceof PictureMarkerSymbol) {
					if (visible) {
						for (int i = 0; i < geometryList.size(); i++) {
							display.DrawImagePoint((IGeometry) geometryList
									.elementAt(i),
									((IPictureMarkerSymbol) symbol).getPicture());
						}
					} else {
						for (int i = 0; i < geometryList.size(); i++) {
							display.DrawImagePoint((IGeometry) geometryList
									.elementAt(i),
									((IPictureMarkerSymbol) symbol)
											.getReversePicture());
						}
					}
				} else {

					rSym.setColor(color);
					if (flashColor != -1)
						for (int i = 0; i < geometryList.size(); i++) {
							display.DrawPoint((IGeometry) geometryList
									.elementAt(i), rSym);
						}
				}

				break;
			}
	}

	/**
	 * Points the control's Display at canvas for this frame and then restores the previous canvas,
	 * so later drawing goes to the old target. The cast throws if the display is not a Display.
	 * Because color is passed as flashColor, after run() sets flashColor1 every geometry is drawn
	 * in flashColor1, whatever its stored colour.
	 */
	public void draw(Canvas canvas) {
		if (remaining != 0) {
			Canvas oldCanvas = mapControl.getDisplay().getCanvas();
			((Display) mapControl.getDisplay()).setCanvas(canvas);
			if (symbols == null)
				drawSymbol(color, geometry, symbol, symbolColor);
			else {
				// Per-symbol case: each geometry is drawn with its own symbol and stored colour,
				// and all of them take the same flash colour.
				int geoTot = symbols.size();
				for (int i = 0; i < geoTot; i++) {
					drawSymbol(color, (IGeometry) geometries.get(i),
							(ISymbol) symbols.get(i), ((Integer) colors.get(i))
									.intValue());
				}
			}

			((Display) mapControl.getDisplay()).setCanvas(oldCanvas);
		}
	}

	@Override
	public boolean cancel() {
		return super.cancel();
	}

	@Override
	public void run() {
		// The count is decremented first. Starting from 10, the tenth call reaches 0 and cancels,
		// and the repaint it requests finds remaining at 0, so the last visible frame comes from
		// tick nine.
		if (--remaining == 0)
			cancel();
		color = 0;
		// visible is read before it is flipped: starting from true, the ticks go flashColor1,
		// flashColor2, flashColor1, and so on.
		if (visible)
			color = mapControl.flashColor1;
		else
			color = mapControl.flashColor2;
		visible = !visible;
		mapControl.repaint();
	}

}
