/*
 * Computes the convex hull of a Geometry2's points and returns it as a shape made by that
 * geometry's ShapeFactory. The constructor gathers the points with a PointCollector. toShape picks
 * the result by point count; for three or more points it runs sortAroundPivot, grahamScan, toArray
 * and removeCollinear in that order. When there are more than 50 points it first discards those
 * inside an octagon of extreme points. sortAroundPivot swaps entries in place, so without the
 * octagon step the instance's own points array is reordered.
 */
package cn.braverex.hull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;
import java.util.TreeSet;

final class ConvexHull {
    private Point2D[] points;
    private ShapeFactory factory;

    public ConvexHull(Geometry2 geometry) {
        PointCollector ptcollector = new PointCollector();
        geometry.apply(ptcollector);
        points = ptcollector.getPoints();
        this.factory = geometry.getFactory();
    }

    private ConvexHull(Point2D[] raw, ShapeFactory factory) {
        points = raw;
        this.factory = factory;
    }

    /**
     * True when p2 is collinear with p1 and p3 and lies between them, checked on x when the ends
     * differ in x and otherwise on y. With p1=(0,0) and p3=(2,2), p2=(1,1) gives true and (3,3)
     * gives false; if p1 and p3 coincide the result is false.
     */
    private static boolean onSegment(Point2D p1,
                                     Point2D p2, Point2D p3) {
        if (Orientation.index(p1, p2, p3) == 0) {
            if (p1.x != p3.x) {
                if ((p1.x <= p2.x) && (p2.x <= p3.x))
                    return true;
                else if ((p3.x <= p2.x) && (p2.x <= p1.x))
                    return true;
            }
            if (p1.y != p3.y)
                if ((p1.y <= p2.y) && (p2.y <= p3.y))
                    return true;
                else if ((p3.y <= p2.y) && (p2.y <= p1.y))
                    return true;
        }
        return false;
    }

    private static Point2D[] toArray(Stack points) {
        Point2D[] rv = new Point2D[points.size()];
        for (int i = 0; i < points.size(); i++)
            rv[i] = (Point2D) points.get(i);
        return rv;
    }

    /**
     * Each lower point is swapped into slot 0, which leaves the lowest y there, with the smaller x
     * on ties; (3,1),(0,1),(2,0) puts (2,0) first. The rest of the caller's array is then sorted
     * by angle around that point.
     */
    private static Point2D[] sortAroundPivot(Point2D[] points) {
        for (int j = 1; j < points.length; j++)
            if ((points[j].y < points[0].y) ||
                    ((points[j].y == points[0].y) && (points[j].x < points[0].x))) {
                Point2D temp = points[0];
                points[0] = points[j];
                points[j] = temp;
            }
        Arrays.sort(points, 1, points.length, new PolarAngleComparator(points[0]));
        return points;
    }

    /**
     * Needs at least three points. For each later point it pops while Orientation.turn over the
     * entry beneath, the top and the new point is positive, pushes the last popped entry back and
     * then the new point. The final pivot push closes the ring.
     */
    private static Stack grahamScan(Point2D[] points) {
        Stack hull = new Stack();
        hull.push(points[0]);
        hull.push(points[1]);
        hull.push(points[2]);

        for (int j = 3; j < points.length; j++) {
            Point2D top = (Point2D) hull.pop();
            while (Orientation.turn((Point2D) hull.peek(), top, points[j]) > 0)
                top = (Point2D) hull.pop();
            hull.push(top);
            hull.push(points[j]);
        }
        hull.push(points[0]);
        return hull;
    }

    /**
     * Keeps a vertex unless it equals its successor or lies on the segment from the last kept
     * vertex to its successor, and the closing entry is always appended. For example,
     * (0,0),(1,0),(2,0),(2,2),(0,0) becomes (0,0),(2,0),(2,2),(0,0).
     */
    private Point2D[] removeCollinear(Point2D[] points) {
        ArrayList pts = new ArrayList();

        Point2D first = null;
        for (int j = 0; j <= points.length - 2; j++) {
            Point2D cur = points[j];
            Point2D next = points[j + 1];
            if (cur.equals(next))
                continue;
            if ((first == null) || !onSegment(first, cur, next)) {
                pts.add(cur);
                first = cur;
            }
        }
        pts.add(points[points.length - 1]);
        return (Point2D[]) pts.toArray(new Point2D[pts.size()]);
    }

    public Geometry2 toShape() {
        Geometry2 geom = null;
        if (points.length == 0)
            geom = factory.createCollection((Geometry2[]) null);
        else if (points.length == 1)
            geom = factory.createPoint(points[0]);
        else if (points.length == 2)
            geom = factory.createLine(points);
        else {
            Point2D[] raw = points;
            // with many points, drop those inside the ring of the eight extreme points first
            if (points.length > 50) {
                Point2D[] extremes = new Point2D[8];
                for (int i = 0; i < extremes.length; i++)
                    extremes[i] = points[0];

                // Tracks min x, min x−y, max y, max x+y, max x, max x−y, min y and min x+y, so the
                // eight extremes go around the set in that order. Strict comparisons mean ties
                // keep the earlier point.
                for (int i = 1; i < points.length; i++) {
                    if (points[i].x < extremes[0].x)
                        extremes[0] = points[i];

                    if (points[i].x - points[i].y < extremes[1].x - extremes[1].y)
                        extremes[1] = points[i];

                    if (points[i].y > extremes[2].y)
                        extremes[2] = points[i];

                    if (points[i].x + points[i].y > extremes[3].x + extremes[3].y)
                        extremes[3] = points[i];

                    if (points[i].x > extremes[4].x)
                        extremes[4] = points[i];

                    if (points[i].x - points[i].y > extremes[5].x - extremes[5].y)
                        extremes[5] = points[i];

                    if (points[i].y < extremes[6].y)
                        extremes[6] = points[i];

                    if (points[i].x + points[i].y < extremes[7].x + extremes[7].y)
                        extremes[7] = points[i];
                }

                Point2D[] octRing;

                PolygonBuilder pb = new PolygonBuilder();
                pb.addPoints(extremes, false);

                if (pb.size() < 3) {
                    octRing = null;
                } else {
                    pb.closeRing();
                    octRing = pb.toPointArray();
                }
                if (octRing != null) {
                    // The TreeSet orders by Point2D.compareTo, merging points with equal x and y.
                    // It keeps the ring vertices plus every point that Orientation.isInRing does
                    // not place in the ring.
                    TreeSet refined = new TreeSet();
                    for (int i = 0; i < octRing.length; i++)
                        refined.add(octRing[i]);
                    for (int i = 0; i < points.length; i++)
                        if (!Orientation.isInRing(points[i], octRing))
                            refined.add(points[i]);
                    raw = PointSetUtil.toArray(refined);
                }
            }
            Point2D[] pivoted = sortAroundPivot(raw);
            Stack smallhull = grahamScan(pivoted);
            raw = toArray(smallhull);
            raw = removeCollinear(raw);
            // Three entries with the pivot repeated at the end mean only two distinct hull
            // vertices, so a line is built instead of a polygon.
            if (raw.length == 3)
                geom = factory.createLine(new Point2D[]{raw[0], raw[1]});
            else {
                PointRing ring = factory.createRing(raw);
                geom = factory.createPolygon(ring, null);
            }
        }
        return geom;
    }
}
