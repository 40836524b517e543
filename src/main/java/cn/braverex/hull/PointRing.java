/*
 * Holds one point array, used as a point, a line or a ring. It feeds each point to a collector,
 * which drops duplicates, and builds its envelope from the same array. Points are neither checked
 * nor closed here.
 */
package cn.braverex.hull;

/**
 * A point, a line or, when closed, a ring.
 */
final class PointRing extends Geometry2 {
    private PointSource points;

    PointRing(ShapeFactory factory, Point2D[] points) {
        super(factory, null);
        this.points = new PointSource(points);
    }

    public PointSource getPointSource() {
        return points;
    }

    @Override
    void apply(PointCollector collector) {
        Point2D[] pts = points.toArray();
        for (int i = 0; i < pts.length; i++)
            collector.add(pts[i]);
    }

    @Override
    public Envelope getEnvelope() {
        // With a zero-length point array the result stays empty, with infinite bounds.
        Envelope env = new Envelope();
        Point2D[] pts = points.toArray();
        for (int i = 0; i < pts.length; i++)
            env.expandToInclude(pts[i]);
        return env;
    }
}
