/*
 * A mutable point whose equality, hash and ordering use only x and y, ordering by x then y; the
 * TreeSet in ConvexHull relies on that order. The public coordinate constructors set z to NaN, and
 * only the copy constructor and clone carry it over.
 */
package cn.braverex.hull;

import java.io.Serializable;

final class Point2D implements Serializable, Cloneable, Comparable {
    public double x;
    public double y;
    private double z;

    public Point2D() {
        this(0, 0);
    }

    public Point2D(double x, double y) {
        this(x, y, Double.NaN);
    }

    private Point2D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point2D(Point2D p) {
        this(p.x, p.y, p.z);
    }

    public static int hashDouble(double x) {
        // Adding 0.0 turns −0.0 into +0.0, so the two zeros, which equals treats as equal, also
        // hash alike.
        long f = Double.doubleToLongBits(x + 0.0);
        return (int) (f ^ (f >>> 32));
    }

    public boolean sameAs(Point2D other) {
        return this.x == other.x && this.y == other.y;
    }

    public double distance(Point2D p) {
        double dx = x - p.x;
        double dy = y - p.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * super.clone copies all three fields, z included.
     */
    public Object clone() {
        Point2D copy = null;
        try {
            copy = (Point2D) super.clone();
        } catch (Exception e) {

        }
        return copy;
    }

    /**
     * Throws ClassCastException for a non-Point2D argument. For example, (1,5) sorts before (2,0),
     * and (1,2) sorts before (1,3).
     */
    public int compareTo(Object other) {
        int rv = -1;
        Point2D p = (Point2D) other;
        if (x < p.x)
            rv = -1;
        else if (x > p.x)
            rv = 1;
        else if (y < p.y)
            rv = -1;
        else if (y > p.y)
            rv = 1;
        else
            rv = 0;
        return rv;
    }


    public boolean equals(Object o) {
        if (!(o instanceof Point2D))
            return false;
        Point2D p = (Point2D) o;
        return sameAs(p);
    }

    public int hashCode() {
        int rv = 17;
        final int mult = 37;
        rv = rv * mult + hashDouble(x);
        rv = rv * mult + hashDouble(y);
        return rv;
    }
}
