/*
 * Map tool that lets the user pick two target features, one at a time, and highlights each with
 * its own line and fill symbols. Pointer events go to a Selector, and on release its selection is
 * stored in slot 1 or 2 according to target, which selectTarget1() and selectTarget2() switch.
 * Selections with geometry type 1 or 8 are ignored. Only types 3 and 12 (lines) or 5 and 10
 * (filled polygons) are drawn.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;

public class SelectTargetTool implements IMapTool
{
	protected MapControl mapControl;
	public Selector selector;
	protected Display display;
	
	protected IFeatureLayer layer1;
	protected IFeature ft1;
	protected IFeatureLayer layer2;
	protected IFeature ft2;
	
	/**
	 * Slot the next selection fills; a value other than 1 or 2 makes pointerReleased() store
	 * nothing.
	 */
	protected int target = 1;
	
	protected LineSymbol ls1;
	protected LineSymbol ls2;
	protected FillSymbol fs1;
	protected FillSymbol fs2;
	
	public SelectTargetTool(MapControl mc)
	{
		mapControl = mc;
		display = (Display)mapControl.getDisplay();
		
		selector = new Selector(mapControl);
		selector.setMode(2);
		
		ls1 = new LineSymbol(4, 0x80DA251D);
		ls2 = new LineSymbol(4, 0x800093DD);
		
		fs1 = new FillSymbol(0x80DA251D, null);
		fs2 = new FillSymbol(0x800093DD, null);
	}
	
	@Override
	public void action() {
	}

	@Override
	public void draw(Canvas c) {
		// Display draws to its own canvas, so it is pointed at c for the highlights and then
		// restored; the selector draws last, on top.
		Canvas previousCanvas = display.getCanvas();
		display.setCanvas(c);
		if(ft1 != null)
		{
			IGeometry geo = ft1.getShape();
			switch (geo.getGeometryType()) {
			case 3: //线
			case 12:
				display.DrawPolyline(geo, ls1);
				break;
			case 5: //面
			case 10:
				display.DrawPolygon(geo, fs1);
				break;
			default:
	 			break;
			}
		}
		if(ft2 != null)
		{
			IGeometry geo = ft2.getShape();
			switch (geo.getGeometryType()) {
			case 3: //线
			case 12:
				display.DrawPolyline(geo, ls2);
				break;
			case 5: //面
			case 10:
				display.DrawPolygon(geo, fs2);
				break;
			default:
	 			break;
			}
		}
		display.setCanvas(previousCanvas);
		selector.draw(c);
	}

	@Override
	public boolean keyPressed(int keyCode) {
		return false;
	}

	@Override
	public void pointerDragged(int x, int y, int id, int type) {
		selector.pointerDragged(x, y, id, type);
	}
	@Override
	public void pointerPressed(int x, int y, int id, int type) {
		selector.pointerPressed(x, y, id, type);
	}
	@Override
	public void pointerReleased(int x, int y, int id, int type) {
		selector.pointerReleased(x, y, id, type);
		
		IFeatureLayer selectedLayer = selector.getSelectedLayer();
		IFeature selectedFeature = selector.getSelectedFeature();
		//点和多点要素不作为目标
		if(selectedFeature != null && (selectedFeature.getShape().getGeometryType() == 1 || selectedFeature.getShape().getGeometryType() == 8))
		{
			// A rejected selection leaves both slots unchanged.
			return;
		}
		if(target == 1)
		{
			// A null selection still overwrites the slot and clears the previous target, but does
			// not trigger a repaint.
			layer1 = selectedLayer;
			ft1 = selectedFeature;
			if(ft1 != null)
				mapControl.repaint();
		}
		else if(target == 2)
		{
			layer2 = selectedLayer;
			ft2 = selectedFeature;
			if(ft2 != null)
				mapControl.repaint();
		}
	}
	
	public void reset()
	{
		// Does not repaint or touch the selector; the cleared highlights vanish on the next
		// redraw.
		target = 1;
		ft1 = null;
		layer1 = null;
		ft2 = null;
		layer2 = null;
	}
	
	/**
	 * 下一次选择要素时赋值给目标1
	 */
	public void selectTarget1()
	{
		target = 1;
	}
	
	/**
	 * 下一次选择要素时赋值给目标2
	 */
	public void selectTarget2()
	{
		target = 2;
	}
}
