/*
 * Converts map geometries into JTS geometries, runs the JTS operation, and converts any geometry
 * result back. toJts picks a conversion from the numeric geometry type. fromJts turns an empty
 * result into null and flattens mixed collections. Only intersection and difference catch JTS
 * runtime failures. The other methods, including buffer and query, let exceptions such as the
 * unknown-type IllegalArgumentException reach the caller.
 */
package cn.braverex.hull;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.IPolygon;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.shapefile.FeatureIterator;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Overlay, relation, buffer and distance on map geometries, in map units, computed with JTS. An
 * empty or failed result is null.
 */
public class SpatialOperator {
    /**
     * One default JTS factory is shared by every conversion in this instance.
     */
    private GeometryFactory factory = new GeometryFactory();

    public IGeometry intersection(IGeometry a, IGeometry b) {
        try {
            // A RuntimeException from JTS, for example a topology failure or an unsupported type,
            // becomes a null result, like an empty intersection.
            return fromJts(toJts(a).intersection(toJts(b)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The part of a outside b.
     */
    public IGeometry difference(IGeometry a, IGeometry b) {
        try {
            return fromJts(toJts(a).difference(toJts(b)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean intersects(IGeometry a, IGeometry b) {
        // Not guarded, so an unsupported geometry type throws here instead of returning false.
        return toJts(a).intersects(toJts(b));
    }

    /**
     * True when a contains b.
     */
    public boolean contains(IGeometry a, IGeometry b) {
        return toJts(a).contains(toJts(b));
    }

    /**
     * The area within distance of the geometry.
     */
    public IGeometry buffer(IGeometry geometry, double distance) {
        // A result that JTS reports as empty, such as a polygon removed by a negative distance,
        // comes back as null.
        return fromJts(toJts(geometry).buffer(distance));
    }

    public double distance(IGeometry a, IGeometry b) {
        return toJts(a).distance(toJts(b));
    }

    /**
     * Features of the layer whose shape has geometryType and lies within tolerance of filter,
     * added to result (a new Vector when null). where filters the attributes, null for none.
     */
    public Vector query(String layerName, int geometryType, IGeometry filter, double tolerance, String where, Vector result) {
        if (result == null)
            result = new Vector();
        // The envelope is recalculated first so the coarse box matches the current points. A null
        // envelope is then taken to mean a point, which is cast to IPoint.
        filter.recalcEnvelope();
        IEnvelope env;
        if (filter.getEnvelope() == null) {
            IPoint p = (IPoint) filter;
            env = new cn.braverex.gridgis.geometry.Envelope(p.getX(), p.getX(), p.getY(), p.getY());
        } else {
            // expand is applied to the Clone result, not to the envelope object returned by
            // filter.
            env = (IEnvelope) ((IClone) filter.getEnvelope()).Clone();
        }
        // The widened box only picks candidate features from the layer. The exact test is
        // isWithinDistance below.
        env.expand(tolerance, tolerance, false);
        Geometry area = toJts(filter);
        FeatureIterator iterator = new FeatureIterator();
        iterator.open(layerName, env, where);
        try {
            // Features are appended to result, so a passed-in Vector keeps its earlier entries.
            // Shapes that are null or of another type are skipped.
            for (IFeature f = iterator.next(); f != null; f = iterator.next()) {
                IGeometry shape = f.getShape();
                if (shape != null && shape.getGeometryType() == geometryType && area.isWithinDistance(toJts(shape), tolerance))
                    result.addElement(f);
            }
        } finally {
            // The iterator is closed even when a conversion or the JTS test throws.
            iterator.close();
        }
        return result;
    }

    /**
     * Reads interleaved x,y values. With closed set, it appends the first coordinate when the last
     * one differs. For example, a square of 4 points (8 doubles) whose last point differs from its
     * first gives 5 coordinates, and c[4] is the same object as c[0]. JTS requires linear rings to
     * be closed.
     */
    private Coordinate[] coordinates(LineString line, boolean closed) {
        double[] p = line.getPoints();
        // Each point takes two doubles, so n is half the array length. A trailing odd value is
        // ignored.
        int n = p.length >> 1;
        boolean close = closed && n > 0 && (p[0] != p[(n - 1) << 1] || p[1] != p[((n - 1) << 1) + 1]);
        Coordinate[] c = new Coordinate[close ? n + 1 : n];
        for (int i = 0; i < n; i++)
            c[i] = new Coordinate(p[i << 1], p[(i << 1) + 1]);
        if (close)
            c[n] = c[0];
        return c;
    }

    private org.locationtech.jts.geom.Polygon polygon(IPolygon polygon) {
        // Every ring, the exterior and each hole, is closed by coordinates before JTS builds it.
        org.locationtech.jts.geom.LinearRing[] holes = new org.locationtech.jts.geom.LinearRing[polygon.getNumInteriorRing()];
        for (int i = 0; i < holes.length; i++)
            holes[i] = factory.createLinearRing(coordinates((LineString) polygon.getInteriorRing(i), true));
        return factory.createPolygon(factory.createLinearRing(coordinates((LineString) polygon.getExteriorRing(), true)), holes);
    }

    private Geometry toJts(IGeometry g) {
        // The type code selects the cast. Codes 3 and 4 are both read as line strings, and
        // multipart types convert each part in turn.
        switch (g.getGeometryType()) {
        case 1:
            return factory.createPoint(new Coordinate(((IPoint) g).getX(), ((IPoint) g).getY()));
        case 3:
        case 4:
            return factory.createLineString(coordinates((LineString) g, false));
        case 5:
            return polygon((IPolygon) g);
        case 8:
            MultiPoint mp = (MultiPoint) g;
            org.locationtech.jts.geom.Point[] points = new org.locationtech.jts.geom.Point[mp.getNumGeometries()];
            for (int i = 0; i < points.length; i++)
                points[i] = (org.locationtech.jts.geom.Point) toJts(mp.getGeometry(i));
            return factory.createMultiPoint(points);
        case 10:
            MultiPolygon mpg = (MultiPolygon) g;
            org.locationtech.jts.geom.Polygon[] polygons = new org.locationtech.jts.geom.Polygon[mpg.getNumGeometries()];
            for (int i = 0; i < polygons.length; i++)
                polygons[i] = polygon((IPolygon) mpg.getGeometry(i));
            return factory.createMultiPolygon(polygons);
        case 12:
            MultiLineString ml = (MultiLineString) g;
            org.locationtech.jts.geom.LineString[] lines = new org.locationtech.jts.geom.LineString[ml.getNumGeometries()];
            for (int i = 0; i < lines.length; i++)
                lines[i] = (org.locationtech.jts.geom.LineString) toJts(ml.getGeometry(i));
            return factory.createMultiLineString(lines);
        default:
            throw new IllegalArgumentException("geometry type " + g.getGeometryType());
        }
    }

    /**
     * Interleaves coordinates back into x,y doubles: (1,2),(3,4) becomes [1,2,3,4].
     */
    private static double[] xy(Coordinate[] c) {
        double[] p = new double[c.length << 1];
        for (int i = 0; i < c.length; i++) {
            p[i << 1] = c[i].x;
            p[(i << 1) + 1] = c[i].y;
        }
        return p;
    }

    /**
     * A mixed collection keeps only its parts of the highest dimension.
     */
    private IGeometry fromJts(Geometry g) {
        // Null and empty inputs, including an empty collection, map to null, so callers see
        // "nothing" as null.
        if (g == null || g.isEmpty())
            return null;
        IGeometry result;
        if (g instanceof org.locationtech.jts.geom.Point) {
            // A point returns directly, without the recalcEnvelope call at the end.
            return new Point(g.getCoordinate().x, g.getCoordinate().y);
        } else if (g instanceof org.locationtech.jts.geom.LineString) {
            result = new LineString(xy(g.getCoordinates()));
        } else if (g instanceof org.locationtech.jts.geom.Polygon) {
            org.locationtech.jts.geom.Polygon p = (org.locationtech.jts.geom.Polygon) g;
            Polygon polygon = new Polygon(new LinearRing(xy(p.getExteriorRing().getCoordinates())), p.getNumInteriorRing());
            for (int i = 0; i < p.getNumInteriorRing(); i++)
                polygon.setInteriorRing(i, new LinearRing(xy(p.getInteriorRingN(i).getCoordinates())));
            result = polygon;
        } else {
            ArrayList parts = new ArrayList();
            // Only parts whose dimension equals the whole geometry's dimension are kept. For
            // example, a collection of a polygon and a line keeps just the polygon.
            int dimension = g.getDimension();
            for (int i = 0; i < g.getNumGeometries(); i++)
                if (!g.getGeometryN(i).isEmpty() && g.getGeometryN(i).getDimension() == dimension)
                    parts.add(fromJts(g.getGeometryN(i)));
            // Only a plain GeometryCollection left with one part returns that part alone. A JTS
            // multi type with one member still becomes a one-element multi geometry.
            if (parts.size() == 1 && g.getClass() == GeometryCollection.class)
                return (IGeometry) parts.get(0);
            if (dimension == 0) {
                MultiPoint mp = new MultiPoint(parts.size(), null);
                for (int i = 0; i < parts.size(); i++)
                    mp.setGeometry(i, (Point) parts.get(i));
                result = mp;
            } else if (dimension == 1) {
                MultiLineString ml = new MultiLineString(parts.size(), null);
                for (int i = 0; i < parts.size(); i++)
                    ml.setGeometry(i, (IGeometry) parts.get(i));
                result = ml;
            } else {
                MultiPolygon mpg = new MultiPolygon(parts.size(), null);
                for (int i = 0; i < parts.size(); i++)
                    mpg.setGeometry(i, (Polygon) parts.get(i));
                result = mpg;
            }
        }
        // Recomputing the envelope lets envelope-based callers such as query use the new geometry
        // right away.
        result.recalcEnvelope();
        return result;
    }
}
