package cn.braverex.ucmap;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.Layer;

/**
 * The first layer of an OpenSourceMap map, whose coordinates are spherical Mercator metres on
 * WGS-84. It converts coordinates for the editing tools and draws nothing.
 */
public class OpenSourceMapLayer extends Layer {
	private static final double RADIUS = 6378137;

	public OpenSourceMapLayer(String name) {
		super(name, 0, Float.MAX_VALUE, true, true);
	}

	@Override
	public void draw(IDisplay display) {
	}

	/**
	 * Converts map metres to longitude and latitude in degrees.
	 */
	public IPoint toLonLat(int x, int y) {
		return new Point(Math.toDegrees(x / RADIUS),
				Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2));
	}

	/**
	 * The datum offset in map metres at a place. The map and its longitudes share one datum, so
	 * there is none.
	 */
	public IPoint getOffset(double lon, double lat) {
		return new Point(0, 0);
	}
}
