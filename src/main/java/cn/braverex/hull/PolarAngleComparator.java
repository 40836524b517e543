/*
 * Orders points by direction from a pivot using the sign of Orientation.index, with nearer points
 * first when collinear. ConvexHull.sortAroundPivot applies it to the entries after the pivot.
 */
package cn.braverex.hull;

import java.util.Comparator;

final class PolarAngleComparator implements Comparator {
    private Point2D pivot;

    public PolarAngleComparator(Point2D pivot) {
        this.pivot = pivot;
    }

    public int compare(Object objP1, Object objP2) {
        int rv = 1;
        Point2D p1 = (Point2D) objP1;
        Point2D p2 = (Point2D) objP2;
        Point2D pp = pivot;

        double v1x = p1.x - pp.x;
        double v1y = p1.y - pp.y;

        double v2x = p2.x - pp.x;
        double v2y = p2.y - pp.y;

        int orient = Orientation.index(pp, p1, p2);

        if (orient == 1)
            rv = 1;
        else if (orient == -1)
            rv = -1;
        else {
            // Squared distances keep the order without a square root: from pivot (0,0), (1,1)
            // gives 2 and (2,2) gives 8, so (1,1) comes first.
            double d1 = v1x * v1x + v1y * v1y;
            double d2 = v2x * v2x + v2y * v2y;

            if (d1 < d2)
                rv = -1;
            else if (d1 > d2)
                rv = 1;
            else
                rv = 0;
        }
        return rv;
    }
}
