/*
 * Axis-aligned bounds that grow by taking minimums and maximums. The infinite start values make an
 * empty box absorb the first point or box exactly, and make an empty box intersect and contain
 * nothing.
 */
package cn.braverex.hull;

/**
 * Bounding box of Point2D values; empty until a point is added.
 */
final class Envelope {
    private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

    void expandToInclude(Point2D p) {
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
    }

    /**
     * An empty other box changes nothing, since min(x, +inf) is x and max(x, -inf) is x.
     */
    void expandToInclude(Envelope other) {
        minX = Math.min(minX, other.minX);
        minY = Math.min(minY, other.minY);
        maxX = Math.max(maxX, other.maxX);
        maxY = Math.max(maxY, other.maxY);
    }

    /**
     * Touching edges count.
     */
    public boolean intersects(Envelope other) {
        // An empty box fails this test on both sides, because its minX is +inf and its maxX is
        // -inf.
        return other.minX <= maxX && other.maxX >= minX && other.minY <= maxY && other.maxY >= minY;
    }

    public boolean contains(Point2D p) {
        return p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY;
    }
}
