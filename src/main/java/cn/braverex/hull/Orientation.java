package cn.braverex.hull;

final class Orientation {
    /**
     * 1 when r lies left of the line p to q (a counter-clockwise turn), -1 when right, 0 when the
     * three are collinear.
     */
    public static int index(Point2D p, Point2D q, Point2D r) {
        double cross = (q.x - p.x) * (r.y - p.y) - (q.y - p.y) * (r.x - p.x);
        return cross > 0 ? 1 : cross < 0 ? -1 : 0;
    }

    /**
     * Positive for a counter-clockwise turn at q, which the clockwise Graham scan drops.
     */
    public static int turn(Point2D p, Point2D q, Point2D r) {
        return index(p, q, r);
    }

    /**
     * True when p lies inside the closed ring or on its edge.
     */
    public static boolean isInRing(Point2D p, Point2D[] ring) {
        boolean inside = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            Point2D a = ring[j], b = ring[i];
            if (index(a, b, p) == 0 && Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                    && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y))
                return true;
            if ((a.y > p.y) != (b.y > p.y) && p.x < a.x + (p.y - a.y) * (b.x - a.x) / (b.y - a.y))
                inside = !inside;
        }
        return inside;
    }
}
