/*
 * Checks SpatialOperator's overlays, relations, distance and buffer on small squares, lines and
 * points. It then checks the operator's query of a stored layer's features near a geometry,
 * including the failure on a one-point line and the permit count afterwards. Finally, ConvexHull
 * is checked on a generated point set.
 */
package cn.braverex.hull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.shapefile.ShapefileLayer;

/**
 * Overlays, relations, buffers and distances of map geometries, the query of a layer's features
 * near a geometry, and the convex hull of a point set.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialOperatorTest {
	private final SpatialOperator op = new SpatialOperator();

	/**
	 * Builds a closed square ring that starts at (x, y) and goes up, right, down and back,
	 * repeating the first point.
	 */
	private static Polygon square(double x, double y, double size) {
		return new Polygon(new LinearRing(new double[] { x, y, x, y + size, x + size, y + size, x + size, y, x, y }));
	}

	@Test
	public void geometriesAreOverlaidMeasuredAndQueried() throws Exception {
		// The squares (0,0)-(2,2) and (1,1)-(3,3) overlap in (1,1)-(2,2), whose envelope gives
		// xmin 1 and ymax 2.
		Polygon a = square(0, 0, 2), b = square(1, 1, 2);
		IGeometry both = op.intersection(a, b);
		assertEquals(5, both.getGeometryType());
		assertEquals(1, both.getEnvelope().getXMin(), 1e-9);
		assertEquals(2, both.getEnvelope().getYMax(), 1e-9);
		IGeometry onlyA = op.difference(a, b);
		// The difference is the L-shaped rest of a: (0.5, 1.5) is in it, while (1.5, 1.5) lies in
		// b and is cut away.
		assertTrue(op.contains(onlyA, new Point(0.5, 1.5)));
		assertFalse(op.contains(onlyA, new Point(1.5, 1.5)));
		assertTrue(op.intersects(a, b));
		assertFalse(op.contains(a, b));
		// Disjoint shapes give null rather than an empty geometry.
		assertNull(op.intersection(a, square(5, 5, 1)));
		// The nearest point of a to (3, 0) is (2, 0), one unit away.
		assertEquals(1, op.distance(new Point(3, 0), a), 1e-9);
		// The diagonals cross at (1, 1), and the result compares equal to a Point there.
		IGeometry cross = op.intersection(new LineString(new double[] { 0, 0, 2, 2 }), new LineString(new double[] { 0, 2, 2, 0 }));
		assertEquals(new Point(1, 1), cross);
		IGeometry round = op.buffer(new Point(0, 0), 1);
		// (0.6, 0.6) is about 0.85 from the centre, inside radius 1; (0.8, 0.8) is about 1.13
		// away, outside.
		assertTrue(op.contains(round, new Point(0.6, 0.6)));
		assertFalse(op.contains(round, new Point(0.8, 0.8)));

		// Features of a layer lying near a geometry.
		Gis.store();
		Gis.view(200, 200).initMap(new cn.braverex.gridgis.geometry.Envelope(0, 4, 0, 4));
		ShapefileLayer roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		roads.addFeature(new LineString(new double[] { 3, 0.2, 3.8, 0.2 }), new String[] { "Side road" });
		// The side road at y = 0.2 is 0.1 from (3.5, 0.3), within 0.15. The main road along y = x
		// is about 2.26 away, so one feature comes back.
		Vector near = op.query("roads", 3, new Point(3.5, 0.3), 0.15, null, null);
		assertEquals(1, near.size());
		assertEquals("Side road", ((IFeature) near.get(0)).getValues()[0]);
		// The square (1,0)-(4,3) takes in part of both roads; the where clause name='Lane' matches
		// no row, leaving none.
		assertEquals(2, op.query("roads", 3, square(1, 0, 3), 0, null, null).size());
		assertEquals(0, op.query("roads", 3, square(1, 0, 3), 0, "name='Lane'", null).size());

		// A shape that can't be measured ends the query, which still lets go of the layers.
		roads.addFeature(new LineString(new double[] { 1, 3 }), new String[] { "Stub" });
		try {
			op.query("roads", 3, new Point(1, 3), 0.1, null, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		// The count is read after the exception, so a failing query must still give back its
		// permit of semp.
		assertEquals(1, App.getInstance().semp.availablePermits());
	}

	@Test
	public void theConvexHullEnclosesAllPoints() {
		ShapeFactory factory = new ShapeFactory();
		Point2D[] points = new Point2D[60];
		for (int i = 0; i < 60; i++)
			points[i] = new Point2D(i % 2 == 0 ? i % 7 : 3, i % 3 == 0 ? 0 : i % 5);
		points[59] = new Point2D(6, 6);
		Geometry2 hull = new ConvexHull(factory.createLine(points)).toShape();
		Point2D[] ring = ((Feature2) hull).getRing().getPointSource().toArray();
		// i = 0 gives (0, 0), i = 14 gives (0, 4) and i = 6 gives (6, 0), plus the added (6, 6).
		// Points such as (6, 4) from i = 34 lie on or inside the edges, so the closed ring has
		// these four corners, starting and ending at (0, 0).
		assertArrayEquals(new double[] { 0, 0, 0, 4, 6, 6, 6, 0, 0, 0 }, xy(ring), 0);
		// Two points enclose no area, so the hull is a PointRing.
		assertTrue(new ConvexHull(factory.createLine(new Point2D[] { new Point2D(1, 1), new Point2D(2, 2) })).toShape() instanceof PointRing);
	}

	/**
	 * Flattens points to x, y pairs for an array comparison.
	 */
	private static double[] xy(Point2D[] points) {
		double[] xy = new double[points.length * 2];
		for (int i = 0; i < points.length; i++) {
			xy[2 * i] = points[i].x;
			xy[2 * i + 1] = points[i].y;
		}
		return xy;
	}
}
