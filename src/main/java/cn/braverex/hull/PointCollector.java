package cn.braverex.hull;

import java.util.LinkedHashSet;

/**
 * Gathers distinct points in the order first seen.
 */
final class PointCollector {
    private LinkedHashSet points = new LinkedHashSet();

    void add(Point2D p) {
        points.add(p);
    }

    public Point2D[] getPoints() {
        return (Point2D[]) points.toArray(new Point2D[points.size()]);
    }
}
