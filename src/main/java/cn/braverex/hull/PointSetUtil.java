/*
 * Copies a TreeSet of points into an array in the set's sorted order.
 */
package cn.braverex.hull;

import java.util.TreeSet;

final class PointSetUtil {
    public static Point2D[] toArray(TreeSet points) {
        return (Point2D[]) points.toArray(new Point2D[points.size()]);
    }
}
