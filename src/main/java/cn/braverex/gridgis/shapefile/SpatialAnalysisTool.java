/*
 * A map tool for a two-feature analysis. The user picks a first feature and then a second, using
 * the selection state kept by SelectTargetTool, and the pair is handed to the listener. The
 * geometry the listener returns is drawn over the map until the next pointer release clears it.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.geometry.IGeometry;

public class SpatialAnalysisTool extends SelectTargetTool {
	private ISpatialAnalysisToolListener listener;
	private FillSymbol fillSymbol;
	private LineSymbol lineSymbol;
	private IGeometry resultGeometry;

	public SpatialAnalysisTool(MapControl mapControl, ISpatialAnalysisToolListener listener) {
		super(mapControl);
		this.listener = listener;
		lineSymbol = new LineSymbol(4.0f, 0x80009240);
		fillSymbol = new FillSymbol(0x80009240, null);
	}

	@Override
	public void draw(Canvas canvas) {
		if (resultGeometry != null) {
			Canvas previousCanvas = display.getCanvas();
			// The shared display is pointed at this canvas while drawing and then given its
			// previous canvas back.
			display.setCanvas(canvas);
			// geometry types 3 and 12 are drawn as lines, 5 and 10 as filled areas
			switch (resultGeometry.getGeometryType()) {
			case 3:
			case 12:
				display.DrawPolyline(resultGeometry, lineSymbol);
				break;
			case 5:
			case 10:
				display.DrawPolygon(resultGeometry, fillSymbol);
				break;
			}
			display.setCanvas(previousCanvas);
		}
		super.draw(canvas);
	}

	@Override
	public void pointerReleased(int x, int y, int count, int button) {
		super.pointerReleased(x, y, count, button);
		// Target 1 moves to 2 once a first feature and its layer are picked. At target 2, picking
		// the first feature again calls reset. Once both picks are complete, the tool goes back to
		// target 1 and submits, returning early so the new result is not cleared below.
		if (target == 1) {
			if (ft1 != null && layer1 != null)
				target = 2;
		} else if (target == 2) {
			if (ft2 != null && ft1 == ft2)
				reset();
			if (ft1 != null && layer1 != null && ft2 != null && layer2 != null) {
				target = 1;
				submit();
				return;
			}
		}
		resultGeometry = null;
		mapControl.repaint();
	}

	public void submit() {
		if (ft1 != null && layer1 != null && ft2 != null && layer2 != null && listener != null) {
			// Attribute values are loaded only when they are missing and only for shapefile
			// layers, so the listener receives values wherever the layer can supply them.
			if (ft1.getValues() == null && layer1 instanceof IShapefileLayer)
				((IShapefileLayer)layer1).loadFeatureAttribute(ft1);
			if (ft2.getValues() == null && layer2 instanceof IShapefileLayer)
				((IShapefileLayer)layer2).loadFeatureAttribute(ft2);
			// The result is kept for draw; reset runs after the listener, so the picks are still
			// available to it.
			resultGeometry = listener.onSubmit(layer1, ft1, layer2, ft2);
			reset();
			mapControl.repaint();
		}
	}
}
