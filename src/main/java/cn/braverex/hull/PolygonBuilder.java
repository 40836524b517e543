package cn.braverex.hull;

import java.util.ArrayList;

/**
 * Point list for a ring.
 */
final class PolygonBuilder {
    private ArrayList points = new ArrayList();

    /**
     * Without allowRepeated a point equal to the last one is skipped.
     */
    public void addPoints(Point2D[] pts, boolean allowRepeated) {
        for (int i = 0; i < pts.length; i++)
            if (allowRepeated || points.isEmpty() || !points.get(points.size() - 1).equals(pts[i]))
                points.add(pts[i]);
    }

    public int size() {
        return points.size();
    }

    /**
     * Repeats the first point at the end unless it is there already.
     */
    public void closeRing() {
        if (!points.isEmpty() && !points.get(0).equals(points.get(points.size() - 1)))
            points.add(new Point2D((Point2D) points.get(0)));
    }

    public Point2D[] toPointArray() {
        return (Point2D[]) points.toArray(new Point2D[points.size()]);
    }
}
