/*
 * Makes each shape with a reference back to this factory. Lines and rings become the same
 * PointRing type without closing or checking the points. A point becomes a one-element ring, and
 * createPolygon accepts null holes.
 */
package cn.braverex.hull;

final class ShapeFactory {
    public Geometry2 createCollection(Geometry2[] parts) {
        return new Geometry2(this, parts);
    }

    public Geometry2 createPoint(Point2D p) {
        return new PointRing(this, new Point2D[] { p });
    }

    public Geometry2 createLine(Point2D[] points) {
        return new PointRing(this, points);
    }

    public PointRing createRing(Point2D[] points) {
        return new PointRing(this, points);
    }

    /**
     * holes may be null.
     */
    public Geometry2 createPolygon(PointRing shell, PointRing[] holes) {
        return new Feature2(this, shell, holes);
    }
}
