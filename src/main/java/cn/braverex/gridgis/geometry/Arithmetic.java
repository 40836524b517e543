/*
 * Provides static planar and spherical geometry helpers: polygon area, point and segment
 * distances, ray-casting point-in-polygon tests, segment intersection, perpendicular feet,
 * nearest-point search, and splitting one geometry by another. Coordinates arrive either as IPoint
 * objects or as flat arrays laid out x0, y0, x1, y1 and so on. The nearest-point search keeps its
 * result index in one static field. GetNearest writes it, GetNearestPoint reads it right after
 * calling GetNearest and then rewrites it, and getLastPos exposes it, so its value reflects
 * whichever of those calls ran last. Splitting hands the set operations to SpatialOperator and
 * only builds the cutting polygon itself.
 */
package cn.braverex.gridgis.geometry;

import cn.braverex.hull.SpatialOperator;

import java.util.Vector;

/**
 * Holds only static methods and one static field, so every caller in the process shares the same
 * lastPos.
 */
public final class Arithmetic
{
    /**
     * Index left by the last GetNearest or GetNearestPoint call: the start index of a segment, a
     * vertex index when a segment endpoint was nearest, or -1 when there was no segment at all.
     */
    private static int lastPos;

    /**
     * Returns an unsigned area for the ring in v. projectMode 0 treats X and Y as planar
     * coordinates, and every other value treats X as longitude and Y as latitude in degrees. In
     * planar mode a ring that repeats its first vertex at the end gets a zero term for the repeat,
     * so open and closed rings give the same area.
     */
    public static double Area(Vector v, byte projectMode)
    {
        int size = v.size();
        double area = 0.0D;
        switch (projectMode)
        {
            case 0:
                // Shoelace sum over each edge from prev to curr, starting with the wrap-around
                // edge from the last vertex to the first. For the unit square (0,0), (1,0), (1,1),
                // (0,1) the terms are 0, 0, 1, 1, so the sum is 2 and the area is 1. Clockwise
                // order gives -1, and the Math.abs at the end makes both orientations agree.
                int curr = 0;
                for (int prev = size - 1; curr < size; prev = curr++)
                    area += ((IPoint)v.get(prev)).getX() * ((IPoint)v.get(curr)).getY() - ((IPoint)v.get(prev)).getY() * ((IPoint)v.get(curr)).getX();

                area /= 2D;
                break;

            default:
                // spherical polygon: area from the sum of its angles on the earth sphere
                double positiveCount = 0.0D;
                // Vertices are sorted into two groups by the sign of their turn; the count and
                // angle sum of each group decide below which group holds the interior angles.
                double negativeAngle = 0.0D;
                double negativeCount = 0.0D;
                double positiveAngle = 0.0D;
                for (int i = 0; i < size; i++)
                {
                    double prevLon;
                    double prevLat;
                    double lon;
                    double lat;
                    double nextLon;
                    double nextLat;
                    // Picks the previous and next vertex with wrap-around, so vertex 0 pairs with
                    // the last vertex and the last vertex pairs with vertex 0. At least two
                    // vertices are needed, because index 1 is read for vertex 0.
                    if (i == 0)
                    {
                        prevLon = ((IPoint)v.get(-1 + size)).getX() * Math.PI / 180D;
                        prevLat = ((IPoint)v.get(-1 + size)).getY() * Math.PI / 180D;
                        lon = ((IPoint)v.get(0)).getX() * Math.PI / 180D;
                        lat = ((IPoint)v.get(0)).getY() * Math.PI / 180D;
                        nextLon = ((IPoint)v.get(1)).getX() * Math.PI / 180D;
                        nextLat = ((IPoint)v.get(1)).getY() * Math.PI / 180D;
                    }
                    else
                    if (i == -1 + size)
                    {
                        prevLon = ((IPoint)v.get(-2 + size)).getX() * Math.PI / 180D;
                        prevLat = ((IPoint)v.get(-2 + size)).getY() * Math.PI / 180D;
                        lon = ((IPoint)v.get(-1 + size)).getX() * Math.PI / 180D;
                        lat = ((IPoint)v.get(-1 + size)).getY() * Math.PI / 180D;
                        nextLon = ((IPoint)v.get(0)).getX() * Math.PI / 180D;
                        nextLat = ((IPoint)v.get(0)).getY() * Math.PI / 180D;
                    }
                    else
                    {
                        prevLon = ((IPoint)v.get(i - 1)).getX() * Math.PI / 180D;
                        prevLat = ((IPoint)v.get(i - 1)).getY() * Math.PI / 180D;
                        lon = ((IPoint)v.get(i)).getX() * Math.PI / 180D;
                        lat = ((IPoint)v.get(i)).getY() * Math.PI / 180D;
                        nextLon = ((IPoint)v.get(i + 1)).getX() * Math.PI / 180D;
                        nextLat = ((IPoint)v.get(i + 1)).getY() * Math.PI / 180D;
                    }
                    // Unit vectors on the sphere for the current, previous and next vertex, built
                    // from the radian values.
                    double x = Math.cos(lat) * Math.cos(lon);
                    double y = Math.cos(lat) * Math.sin(lon);
                    double z = Math.sin(lat);
                    double prevX = Math.cos(prevLat) * Math.cos(prevLon);
                    double prevY = Math.cos(prevLat) * Math.sin(prevLon);
                    double prevZ = Math.sin(prevLat);
                    double nextX = Math.cos(nextLat) * Math.cos(nextLon);
                    double nextY = Math.cos(nextLat) * Math.sin(nextLon);
                    double nextZ = Math.sin(nextLat);
                    // Scales each neighbour vector so that its dot product with the current vector
                    // equals the current vector's squared length. This places the neighbour on the
                    // plane tangent to the sphere at the current vertex. Subtracting the current
                    // vector then gives two directions within that plane, one toward the previous
                    // vertex and one toward the next.
                    double prevScale = (x * x + y * y + z * z) / (x * prevX + y * prevY + z * prevZ);
                    double nextScale = (x * x + y * y + z * z) / (x * nextX + y * nextY + z * nextZ);
                    double prevDx = prevX * prevScale - x;
                    double prevDy = prevY * prevScale - y;
                    double prevDz = prevZ * prevScale - z;
                    double nextDx = nextX * nextScale - x;
                    double nextDy = nextY * nextScale - y;
                    double nextDz = nextZ * nextScale - z;
                    double dot = nextDx * prevDx + nextDy * prevDy + nextDz * prevDz;
                    double nextLen = Math.sqrt(nextDx * nextDx + nextDy * nextDy + nextDz * nextDz);
                    double prevLen = Math.sqrt(prevDx * prevDx + prevDy * prevDy + prevDz * prevDz);
                    // The angle between those two tangent directions is the polygon's angle at
                    // this vertex, in the range 0 to π.
                    double angle = Math.acos(dot / (nextLen * prevLen));
                    double turn;
                    // The cross product of two tangent vectors is parallel to the current position
                    // vector. Dividing any nonzero component of it by the matching coordinate
                    // therefore gives its signed length along that vector. The x, then y, then z
                    // fallback avoids dividing by zero; z is used only at a pole, where x and y
                    // are both zero.
                    if (x != 0.0D)
                    {
                        turn = (nextDy * prevDz - nextDz * prevDy) / x;
                    } else
                    {
                        if (y != 0.0D)
                            turn = -((prevDz * nextDx - nextDz * prevDx) / y);
                        else
                            turn = (nextDx * prevDy - nextDy * prevDx) / z;
                    }
                    // A turn of exactly zero is counted in the negative group.
                    if (turn > 0.0D)
                    {
                        positiveCount++;
                        positiveAngle += angle;
                    } else
                    {
                        negativeCount++;
                        negativeAngle += angle;
                    }
                }

                // The group with the larger angle sum is taken as the interior side. Its angles
                // count as they are, and each angle of the other group is replaced by 2π minus
                // that angle. Subtracting (size - 2)π then leaves the spherical excess. For
                // example, a triangle whose interior angles sum to π + 0.01 has an excess of 0.01.
                if (positiveAngle > negativeAngle)
                    area = (Math.PI * negativeCount * 2D - negativeAngle) + positiveAngle;
                else
                    area = (Math.PI * positiveCount * 2D - positiveAngle) + negativeAngle;
                area -= (double)(size - 2) * Math.PI;
                // The excess is a solid angle, so multiplying it by the square of the sphere
                // radius constant turns it into an area on that sphere.
                area = area * 6378000D * 6378000D;
                break;

        }
        // Taking the absolute value makes the result independent of vertex order in both modes.
        return Math.abs(area);
    }

    /**
     * Reports whether segment p1-p2 touches any of the four edges of rect, testing top, bottom,
     * left and right and stopping at the first hit. Only the boundary is tested, so a segment
     * lying strictly inside the rectangle returns false.
     */
    public static boolean CheckRectLine(IPoint p1, IPoint p2, IEnvelope rect)
    {
        return horizontalLineHitsSegment(p1, p2, rect.getYMax(), rect.getXMin(), rect.getXMax()) || 
        		horizontalLineHitsSegment(p1, p2, rect.getYMin(), rect.getXMin(), rect.getXMax()) || 
        		verticalLineHitsSegment(p1, p2, rect.getXMin(), rect.getYMin(), rect.getYMax()) || 
        		verticalLineHitsSegment(p1, p2, rect.getXMax(), rect.getYMin(), rect.getYMax());
    }

    /**
     * Planar Euclidean distance; the next two overloads compute the same value for IPoint
     * arguments.
     */
    public static final double Distance(double x1, double y1, double x2, double y2)
    {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static final double Distance(IPoint startPt, double x, double y)
    {
        return Math.sqrt((startPt.getX() - x) * (startPt.getX() - x) + (startPt.getY() - y) * (startPt.getY() - y));
    }

    public static final double Distance(IPoint startPt, IPoint endPt)
    {
        return Math.sqrt((startPt.getX() - endPt.getX()) * (startPt.getX() - endPt.getX()) + 
        		(startPt.getY() - endPt.getY()) * (startPt.getY() - endPt.getY()));
    }

    /**
     * projectMode 0 gives the planar distance, 1 gives the great-circle distance for
     * longitude/latitude in degrees, and any other value returns the sentinel Float.MAX_VALUE.
     */
    public static double Distance(IPoint startPt, IPoint endPt, byte projectMode)
    {
        double distance = Float.MAX_VALUE;
        switch (projectMode)
        {
            default:
                break;

            case 0:
                distance = Math.sqrt(Math.pow(startPt.getX() - endPt.getX(), 2D) + 
                		Math.pow(startPt.getY() - endPt.getY(), 2D));
                break;

            case 1:
                double lat1 = startPt.getY() / 180D * Math.PI;
                double lon1 = startPt.getX() / 180D * Math.PI;
                double lat2 = endPt.getY() / 180D * Math.PI;
                double lon2 = endPt.getX() / 180D * Math.PI;
                // Spherical law of cosines for the central angle. Math.min clamps a cosine that
                // rounding pushed past 1; without it, acos would return NaN for identical points.
                double angle = Math.acos(Math.min(1D, Math.cos(lat1) * Math.cos(lat2) * 
                		Math.cos(lon2 - lon1) + Math.sin(lat1) * Math.sin(lat2)));
                // Arc length is the radius constant times the central angle. From (0, 0) to (90,
                // 0) the angle is π/2, so the result is about 10,007,062.
                distance = 6370693.4856530577D * angle;
                break;

        }
        return distance;
    }

    /**
     * Ray-casting point-in-ring test on a line string whose coordinates are read through
     * LineString.getPoints, so p must be a LineString. The closing edge from the last vertex back
     * to the first is always tested, so the ring need not repeat its first vertex. An odd crossing
     * count means the point is inside.
     */
    public static boolean EntireContains(ILineString p, double x, double y)
    {
        boolean flag = false;
        int numPoints;
        int i;
        int j;
        double points[] = ((LineString)p).getPoints();
        // Finds the highest vertex Y; index (i << 1) + 1 is the Y of vertex i in the flat array.
        double maxY = -Double.MAX_VALUE;
        numPoints = p.getNumPoints();
        for (i = 0; i < numPoints; i++)
            if (points[(i << 1) + 1] > maxY)
                maxY = points[(i << 1) + 1];

        // count the crossings of a vertical ray from the point upwards
        Point point = new Point(x, y);
        // The top end of the ray sits one unit above every vertex, so the vertical segment reaches
        // past the whole ring.
        Point point1 = new Point(x, maxY + 1.0D);
        int crossings = 0;
        for (j = 0; j < numPoints - 1; j++)
        {
            // If the ray passed exactly through a vertex, both edges meeting there could be
            // counted. Moving the ray 1e-5 to the right avoids that. The moved x stays in effect,
            // so all later edges are tested against the moved ray.
            if (x == p.getPoint(j).getX() || x == p.getPoint(j + 1).getX())
            {
                x += 0.00001D;
                point.setX(x);
                point1.setX(x);
            }
            if (Intersect(p.getPoint(j), p.getPoint(j + 1), point, point1))
                crossings++;
        }

        if (Intersect(p.getPoint(numPoints - 1), p.getPoint(0), point, point1))
            crossings++;
        if (crossings % 2 == 1)
            flag = true;
        return flag;
    }

    /**
     * True when all four corners of rect lie inside region by the point test above; only the
     * corners are tested.
     */
    public static final boolean EntireContains(ILineString region, IEnvelope rect)
    {
        boolean flag = false;
        if (EntireContains(region, rect.getXMin(), rect.getYMin()) && EntireContains(region, rect.getXMin(), rect.getYMax()) && EntireContains(region, rect.getXMax(), rect.getYMin()) && EntireContains(region, rect.getXMax(), rect.getYMax()))
            flag = true;
        return flag;
    }

    /**
     * Point-in-polygon test that takes holes into account: the exterior ring must give an odd
     * crossing count and every interior ring an even one. The rings are read through the getPoints
     * and getPoint methods of LinearRing.
     */
    public static boolean EntireContains(IPolygon poly, IPoint pt)
    {
        boolean flag = false;
        int lastIndex;
        int i;
        // Inside means inside the exterior ring and outside every interior ring. As in the array
        // variants, the ray is shifted 1e-5 to the right when it would pass through a vertex x.
        LinearRing shell = (LinearRing)poly.getExteriorRing();
        // lastIndex is the final stored vertex. The max-Y scan and the edge loop run only up to
        // it, and the separate edge from lastIndex back to vertex 0 closes the ring.
        lastIndex = shell.getNumPoints() - 1;                             //--to delete closed point.-------------
        double points[] = shell.getPoints();                          
        double maxY = -Double.MAX_VALUE;   

        for (i = 0; i < lastIndex; i++)
            if (points[(i << 1) + 1] > maxY)
                maxY = points[(i << 1) + 1];

        double x = pt.getX();
        Point point = new Point(x, pt.getY());
        Point point1 = new Point(x, maxY + 1.0D);
        int crossings = 0;
        for (int j = 0; j < lastIndex; j++)
        {
            if (x == shell.getPoint(j).getX() || x == shell.getPoint(j + 1).getX())
            {
                x += 0.00001D;
                point.setX(x);
                point1.setX(x);
            }
            if (Intersect(shell.getPoint(j), shell.getPoint(j + 1), point, point1))
                crossings++;
        }

        if (Intersect(shell.getPoint(lastIndex), shell.getPoint(0), point, point1))
            crossings++;
        // The point is inside the shell, so each hole is tested in turn, and the method returns
        // false at the first hole that also contains the point.
        if (crossings % 2 == 1)
        {
            int k;
            int innerCrossings;
            LinearRing hole;
            if (poly.getNumInteriorRing() > 0)
            {
                for (int l = 0; l < poly.getNumInteriorRing(); l++)
                {
                    hole = (LinearRing)poly.getInteriorRing(l);
                    // Holes use the same ray, including any x shift made while testing the shell,
                    // and shift it further if the ray meets one of their vertices.
                    k = hole.getNumPoints() - 1;
                    innerCrossings = 0;
                    for (int j = 0; j < k; j++)
                    {
                        if (x == hole.getPoint(j).getX() || x == hole.getPoint(j + 1).getX())
                        {
                            x += 0.00001D;
                            point.setX(x);
                            point1.setX(x);
                        }
                        if (Intersect(hole.getPoint(j), hole.getPoint(j + 1), point, point1))
                            innerCrossings++;
                    }

                    if (Intersect(hole.getPoint(k), hole.getPoint(0), point, point1))
                        innerCrossings++;
                    if (innerCrossings % 2 == 1)
                        return flag;
                }

            }
            // Reached when the shell contains the point and no hole does; a polygon without holes
            // comes here directly.
            flag = true;
        }
        return flag;
    }

    /**
     * Same ray-casting test over an IPoint array, with the closing edge from the last point to the
     * first added explicitly. An empty array throws ArrayIndexOutOfBoundsException at that closing
     * test, because index count - 1 is -1.
     */
    public static boolean EntireContains(IPoint p[], double x, double y)
    {
        boolean flag = false;

        int count = p.length;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++)
            if (p[i].getY() > maxY)
                maxY = p[i].getY();

        Point point = new Point(x, y);
        Point point1 = new Point(x, maxY + 1.0D);
        int crossings = 0;
        for (int j = 0; j < count - 1; j++)
        {
            if (x == p[j].getX() || x == p[j + 1].getX())
            {
                x += 0.00001D;
                point.setX(x);
                point1.setX(x);
            }
            if (Intersect(p[j], p[j + 1], point, point1))
                ++crossings;
        }

        if (Intersect(p[count - 1], p[0], point, point1))
            crossings++;
        if (crossings % 2 == 1)
            flag = true;
        return flag;
    }

    /**
     * Variant that takes the query point as an IPoint. Its coordinates are copied into new Points,
     * so the 1e-5 shift never moves the caller's point.
     */
    public static boolean EntireContains(IPoint p[], IPoint point)
    {
        boolean flag = false;
        int count = p.length;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++)
            if (p[i].getY() > maxY)
                maxY = p[i].getY();

        double x = point.getX();
        Point point1 = new Point(x, point.getY());
        Point point2 = new Point(x, maxY + 1.0D);
        int crossings = 0;
        for (int k = 0; k < count - 1; k++)
        {
            if (x == p[k].getX() || x == p[k + 1].getX())
            {
                x += 0.00001D;
                point1.setX(x);
                point2.setX(x);
            }
            if (Intersect(p[k], p[k + 1], point1, point2))
                crossings++;
        }

        if (Intersect(p[count - 1], p[0], point1, point2))
            ++crossings;
        if (crossings % 2 == 1)
            flag = true;
        return flag;
    }

    /**
     * True when every point of the first array lies inside the polygon given by the second array;
     * an empty first array yields true. For a rectangle, only its corners are checked.
     */
    public static final boolean EntireContains(IPoint rect[], IPoint poly[])
    {
        boolean flag = true;
        for (int i = 0; i < rect.length; i++)
            if (!EntireContains(poly, rect[i]))
                return flag = false;


        return flag;
    }

    /**
     * Returns the foot of the perpendicular from p onto segment p1-p2, or null when that foot
     * would not fall strictly between the endpoints.
     */
    public static IPoint GetFoot(IPoint p, IPoint p1, IPoint p2)
    {
        Point point;
        PointVector segment = vectorBetween(p1, p2);
        PointVector toPoint = vectorBetween(p1, p);
        boolean flag;
        // Both dot products must be positive. The first says p lies beyond p1 in the direction of
        // p2, and the second says it lies beyond p2 in the direction of p1. A foot exactly at an
        // endpoint therefore also gives null.
        flag = segment.dx * toPoint.dx + segment.dy * toPoint.dy > 0.0D;
        segment = vectorBetween(p2, p1);
        toPoint = vectorBetween(p2, p);
        flag &= segment.dx * toPoint.dx + segment.dy * toPoint.dy > 0.0D;
        if (!flag)
            point = null;
        else
        {
            double slope;
            double dy;
            double dx;
            double footX;
            double footY;
            double perpSlope;
            double intercept;
            double perpIntercept;
            // A vertical segment has no finite slope, so p1 is moved 1e-6 to the right. This
            // writes to the p1 object the caller passed in.
            if (p2.getX() == p1.getX())
                p1.setX(p1.getX() + 1E-06F);
            dy = p2.getY() - p1.getY();
            dx = p2.getX() - p1.getX();
            slope = dy / dx;

            if (slope == 0D)   //处理如果线段是平的，则避免分母为0
                slope = slope + 1E-06D;

            // The perpendicular through p has slope -1/slope. The foot is where the two lines
            // meet: footX and footY solve slope·x + intercept = perpSlope·x + perpIntercept.
            perpSlope = -1D / slope;
            intercept = p1.getY() - slope * p1.getX();
            perpIntercept = p.getY() - perpSlope * p.getX();
            if (slope == perpSlope)
                slope += 1E-06D;
            // Example for p = (1, 1) on segment (0, 0)-(2, 0): slope becomes 1e-6, perpSlope
            // becomes -1e6, intercept is 0 and perpIntercept is about 1e6 + 1. footX then comes to
            // about 1 and footY to about 1e-6, close to the exact foot (1, 0).
            footX = (-1D * perpIntercept - -1D * intercept) / (-slope - -perpSlope);
            footY = (intercept * perpSlope - perpIntercept * slope) / (-slope - -perpSlope);
            point = new Point();
            point.setX(footX);
            point.setY(footY);
        }
        return point;
    }

    /**
     * Returns the shortest distance from referPt to the line string and records in lastPos where
     * it was found. Each segment first tries the perpendicular distance. When distanceToSegment
     * returns Float.MAX_VALUE, meaning the foot falls outside the segment, the two endpoints are
     * measured instead. A string with fewer than two points returns Float.MAX_VALUE and sets
     * lastPos to -1.
     */
    public static final double GetNearest(IPoint referPt, ILineString lineString)
    {
        double d = Float.MAX_VALUE;
        int n = -1;

        for (int i = 0; i < lineString.getNumPoints() - 1; i++)
        {
            double tmp = distanceToSegment(referPt, lineString.getPoint(i), lineString.getPoint(i + 1));
            // A point lying on a segment ends the search at once, with lastPos set to that
            // segment's start index.
            if (tmp == 0.0D)
            {
                lastPos = i;
                d = 0.0D;
                return d;
            }
            if (tmp < d)
            {
                d = tmp;
                n = i;
            }
            // In this endpoint fallback, lastPos becomes i for the start vertex or i + 1 for the
            // end vertex, so it can name a vertex rather than a segment start.
            if (tmp == Float.MAX_VALUE)
            {
                tmp = Distance(referPt, lineString.getPoint(i));
                if (tmp < d)
                {
                    d = tmp;
                    n = i;
                }
                tmp = Distance(referPt, lineString.getPoint(i + 1));
                if (tmp < d)
                {
                    d = tmp;
                    n = i + 1;
                }
            }
        }

        lastPos = n;
        return d;
    }

    /**
     * Array form of the search above, with the same results and the same lastPos rules.
     */
    public static final double GetNearest(IPoint referPt, IPoint lineString[])
    {
        double d = Float.MAX_VALUE;
        int n = -1;
        for (int i = 0; i < lineString.length - 1; i++)
        {
            double tmp = distanceToSegment(referPt, lineString[i], lineString[i + 1]);
            if (tmp == 0.0D)
            {
                lastPos = i;
                d = 0.0D;
                return d;
            }
            if (tmp < d)
            {
                d = tmp;
                n = i;
            }
            if (tmp == Float.MAX_VALUE)
            {
                tmp = Distance(referPt, lineString[i]);
                if (tmp < d)
                {
                    d = tmp;
                    n = i;
                }
                tmp = Distance(referPt, lineString[i + 1]);
                if (tmp < d)
                {
                    d = tmp;
                    n = i + 1;
                }
            }
        }

        lastPos = n;
        return d;
    }

    /**
     * Finds the nearest point on lineString to (x, y). It treats the index left by GetNearest as a
     * vertex and compares three candidates: that vertex, the foot on the segment before it and the
     * foot on the segment after it. It reads lastPos immediately after GetNearest sets it.
     */
    public static IPoint GetNearestPoint(double x, double y, LineString lineString)
    {
        Point point1 = new Point(x, y);
        Point nearestPoint;
        double nearest = GetNearest(point1, lineString);
        if (nearest != Float.MAX_VALUE && lastPos >= 0)
        {
            int lp = lastPos;
            int nNumOfPts = lineString.getNumPoints();
            double adXYPos[] = lineString.getPoints(); 
            // Distance to vertex lp, read from the flat coordinate array at indices 2·lp and 2·lp
            // + 1.
            double vertexDist = Distance(x, y, 
            		adXYPos[lp << 1], adXYPos[(lp << 1) + 1]);
            double leftDist = Double.MAX_VALUE, rightDist = Double.MAX_VALUE;
            IPoint ptLeftNear = null, ptRightNear = null;
            // The segment from vertex lp - 1 to lp exists only when lp > 0. Its foot is null when
            // the projection falls outside the segment, which leaves leftDist at Double.MAX_VALUE.
            if (lp > 0)
            {
                double adXYPosS[] = new double[2], adXYPosE[] = new double[2];
                adXYPosS[0] = adXYPos[(lp - 1) << 1];
                adXYPosS[1] = adXYPos[((lp - 1) << 1) + 1];

                adXYPosE[0] = adXYPos[lp << 1];
                adXYPosE[1] = adXYPos[(lp << 1) + 1];
               
                IPoint startPt = new Point(adXYPosS[0], adXYPosS[1]);
                IPoint endPt = new Point(adXYPosE[0], adXYPosE[1]);
                ptLeftNear = GetFoot(point1, startPt, endPt);
                if (ptLeftNear != null)
                    leftDist = Distance(x, y, ptLeftNear.getX(), ptLeftNear.getY());
            }
            // Likewise, the segment from lp to lp + 1 exists only when lp is not the last vertex.
            if (lp < nNumOfPts - 1)
            {
                double adXYPosS[] = new double[2], adXYPosE[] = new double[2];
                adXYPosS[0] = adXYPos[lp << 1];
                adXYPosS[1] = adXYPos[(lp << 1) + 1];

                adXYPosE[0] = adXYPos[(lp + 1) << 1];
                adXYPosE[1] = adXYPos[((lp + 1) << 1) + 1];
                ptRightNear = GetFoot(point1, 
                		new Point(adXYPosS[0], adXYPosS[1]), 
                		new Point(adXYPosE[0], adXYPosE[1]));

                if (ptRightNear != null)
                    rightDist = Distance(x, y, ptRightNear.getX(), ptRightNear.getY());
            }
           
            lastPos = lp;

            // The chosen candidate must be strictly smaller than both others; any tie yields null.
            // Example: for the line (0, 0), (2, 0), (4, 0) and the query (1, 1), GetNearest gives
            // 1 with lastPos 0. vertexDist is about 1.414, there is no left segment, and the right
            // foot, about (1, 0), wins at a distance of about 1, with lastPos left at 0.
            if (vertexDist < leftDist && vertexDist < rightDist)
            {
                nearestPoint = new Point(adXYPos[lp << 1], adXYPos[(lp << 1) + 1]);
            }
            else if (leftDist < vertexDist && leftDist < rightDist)
            {
                // Choosing the left foot moves lastPos to the start of the segment before vertex
                // lp.
                lastPos = lp - 1;
                nearestPoint = (Point)ptLeftNear;
            }
            else if (rightDist < vertexDist && rightDist < leftDist)
            {
                lastPos = lp;
                nearestPoint = (Point)ptRightNear;
            }
            else
                nearestPoint = null;
        }
        else
            nearestPoint = null;

        return nearestPoint;
    }

    /**
     * Tests whether segment p1-p2 meets segment p3-p4 using cross products. p3 and p4 must lie on
     * opposite sides of, or on, the line through p1-p2, and p1 and p2 must likewise lie on
     * opposite sides of, or on, the line through p3-p4. Using <= 0 counts a touch at an endpoint
     * as a hit.
     */
    public static final boolean Intersect(IPoint p1, IPoint p2, IPoint p3, IPoint p4)
    {
        boolean flag = false;
        double cross13 = 0.0D;
        double cross14 = 0.0D;
        double cross31 = 0.0D;
        double cross32 = 0.0D;
        PointVector segment = vectorBetween(p1, p2);
        PointVector toStart = vectorBetween(p1, p3);
        PointVector toEnd = vectorBetween(p1, p4);
        cross13 = segment.dx * toStart.dy - segment.dy * toStart.dx;
        cross14 = segment.dx * toEnd.dy - segment.dy * toEnd.dx;
        segment = vectorBetween(p3, p4);
        toStart = vectorBetween(p3, p1);
        toEnd = vectorBetween(p3, p2);
        cross31 = segment.dx * toStart.dy - segment.dy * toStart.dx;
        cross32 = segment.dx * toEnd.dy - segment.dy * toEnd.dx;
        if (cross14 * cross13 <= 0.0D && cross31 * cross32 <= 0.0D)
            flag = true;
        return flag;
    }

    /**
     * Perpendicular distance from referPt to the segment, or Float.MAX_VALUE when the foot does
     * not fall strictly between the endpoints. Callers compare against that exact value.
     */
    private static double distanceToSegment(IPoint referPt, IPoint startPt, IPoint endPt)
    {
        double distance = Float.MAX_VALUE;
        double product;
        PointVector segment = vectorBetween(startPt, endPt);
        PointVector toPoint = vectorBetween(startPt, referPt);
        product = segment.dx * toPoint.dx + segment.dy * toPoint.dy;
        boolean within = product > 0.0D;
        segment = vectorBetween(endPt, startPt);
        toPoint = vectorBetween(endPt, referPt);
        product = segment.dx * toPoint.dx + segment.dy * toPoint.dy;
        within &= product > 0.0D;
        if (within)
        {
            double length = Distance(startPt, endPt);
            // The magnitude of the cross product is the parallelogram area, so dividing it by the
            // segment length gives the height, which is the perpendicular distance. The sign only
            // tells which side the point is on and is dropped.
            product = segment.dx * toPoint.dy - segment.dy * toPoint.dx;
            if (product >= 0.0D)
                distance = product / length;
            else
                distance = -product / length;
        }
        return distance;
    }

    /**
     * Vector from startPt to endPt, used by the dot- and cross-product tests.
     */
    private static final PointVector vectorBetween(IPoint startPt, IPoint endPt)
    {
        double dx = endPt.getX() - startPt.getX();
        double dy = endPt.getY() - startPt.getY();
        return new PointVector(dx, dy);
    }

    /**
     * Tests whether the segment meets the horizontal edge at height y that runs from minx to maxx.
     */
    private static boolean horizontalLineHitsSegment(IPoint startPt, IPoint endPt, double y, double minx, double maxx)
    {
        boolean flag = false;
        // Both endpoints strictly on the same side of y means there is no contact.
        if (y < startPt.getY() && y < endPt.getY())
            flag = false;
        else
        if (y > startPt.getY() && y > endPt.getY())
            flag = false;
        else
        if (startPt.getY() == endPt.getY())
        {
            // A horizontal segment can meet the edge only by lying on it, and then its x range
            // must overlap minx..maxx.
            if (y == startPt.getY() && !(startPt.getX() < minx && endPt.getX() < minx) && !(startPt.getX() > maxx && endPt.getX() > maxx))
                flag = true;
        } else
        {
            // Interpolates the segment's x at height y; for (0, 0)-(2, 2) and y = 1 this gives
            // hitX = 2·1/2 + 0 = 1.
            double hitX = (endPt.getX() - startPt.getX()) * (y - startPt.getY()) / (endPt.getY() - startPt.getY()) + startPt.getX();
            if (hitX >= minx && hitX <= maxx)
                flag = true;
        }
        return flag;
    }

    /**
     * Vertical counterpart: tests the segment against the edge at x that runs from miny to maxy,
     * using the same steps with the axes swapped.
     */
    private static boolean verticalLineHitsSegment(IPoint startPt, IPoint endPt, double x, double miny, double maxy)
    {
        boolean flag = false;
        if (x < startPt.getX() && x < endPt.getX())
            flag = false;
        else
        if (x > startPt.getX() && x > endPt.getX())
            flag = false;
        else
        if (startPt.getX() == endPt.getX())
        {
            if (x == startPt.getX() && !(startPt.getY() < miny && endPt.getY() < miny) && !(startPt.getY() > maxy && endPt.getY() > maxy))
                flag = true;
        } else
        {
            double hitY = (endPt.getY() - startPt.getY()) * (x - startPt.getX()) / (endPt.getX() - startPt.getX()) + startPt.getY();
            if (hitY >= miny && hitY <= maxy)
                flag = true;
        }
        return flag;
    }

    /**
     * Splits geometryA by geometryB and returns the pieces. It returns null when either input is
     * null or when any set operation gives null. The geometry type codes choose the route. For
     * codes 5 or 10 cut by code 3 (cast to LineString), a closed line becomes a polygon, while an
     * open line is first closed around geometryA; the result is then the inside and outside parts.
     * For codes 3 or 12 cut by code 3, the difference is split into its parts. Any other pair
     * gives the intersection and the difference.
     */
    public static IGeometry[] cut(IGeometry geometryA, IGeometry geometryB)
    {
        IGeometry ret[] = null;
        
        if ((geometryA == null) || (geometryB == null))
            return ret;

        SpatialOperator topoOperator = new SpatialOperator();
        if(((geometryA.getGeometryType()==5
        		||geometryA.getGeometryType()==10)
        		&&geometryB.getGeometryType()==3)) 
        {
        	LineString line = (LineString)geometryB;
        	// A closed cutting line is used directly as a polygon ring. The result is the part of
        	// geometryA inside it, followed by the part outside it.
        	if(line.isClosed()) {
        		Polygon plg = new Polygon(new LinearRing(line.getPoints()));
        		IGeometry g1 = topoOperator.intersection(geometryA,plg);
        		if (g1 == null) ret = null;
        		else {
        			IGeometry g2 = topoOperator.difference(geometryA,plg);
        			if (g2 == null) ret = null;
        			else ret = new IGeometry[] {g1, g2};
        		}
        	}
        	else {
        		// The envelope is recalculated first so that its corners follow geometryA's
        		// current coordinates; the expand calls below work on the result of Clone.
        		geometryA.recalcEnvelope();
        		IEnvelope mbr = (IEnvelope)((Envelope)geometryA.getEnvelope()).Clone();
        		double[] points = line.getPoints();
    			// Two connector lines of two vertices each. start joins the cutting line's first
    			// vertex to a corner, and end joins its last vertex to a corner. Slots 0 and 1
    			// hold the line vertex, and slots 2 and 3 hold the corner.
    			double[] start = new double[4];
    			double[] end = new double[4];
    			LineString linestart = new LineString(start);
    			LineString lineend = new LineString(end);
    			start[0] = points[0];
    			start[1] = points[1];
    			end[0] = points[points.length-2];
    			end[1] = points[points.length-1];
    			Polygon plg = null;
    			
    			// close the line through envelope corners whose closing segments
    			// cross neither each other nor the geometry
    			for(int i=0;i<3;i++) {
    				// Each of up to three tries grows the envelope with expand(1, 1, false) and
    				// then tries eight corner pairs in turn. Each pair lies on one side of the
    				// envelope: the left side both ways, then the bottom both ways, then the right
    				// side both ways, then the top both ways.
    				mbr.expand(1, 1, false);
    				
    				start = linestart.getPoints();
        			end = lineend.getPoints();
    				
    				start[2] = mbr.getXMin();
    				start[3] = mbr.getYMin();
    				end[2] = mbr.getXMin();
                	end[3] = mbr.getYMax();
            		// A pair is rejected when the connectors cross each other or when either one
            		// touches geometryA. The first pair that passes all three tests is used.
            		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
        				start[2] = mbr.getXMin();
        				start[3] = mbr.getYMax();
        				end[2] = mbr.getXMin();
                    	end[3] = mbr.getYMin();
                		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
            				start[2] = mbr.getXMin();
            				start[3] = mbr.getYMin();
            				end[2] = mbr.getXMax();
                        	end[3] = mbr.getYMin();
                    		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                				start[2] = mbr.getXMax();
                				start[3] = mbr.getYMin();
                				end[2] = mbr.getXMin();
                            	end[3] = mbr.getYMin();
                        		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                    				start[2] = mbr.getXMax();
                    				start[3] = mbr.getYMin();
                    				end[2] = mbr.getXMax();
                                	end[3] = mbr.getYMax();
                            		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                        				start[2] = mbr.getXMax();
                                    	start[3] = mbr.getYMax();
                                    	end[2] = mbr.getXMax();
                                		end[3] = mbr.getYMin();
                                		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                            				start[2] = mbr.getXMin();
                                        	start[3] = mbr.getYMax();
                                        	end[2] = mbr.getXMax();
                                    		end[3] = mbr.getYMax();
                                    		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                                				start[2] = mbr.getXMax();
                                            	start[3] = mbr.getYMax();
                                            	end[2] = mbr.getXMin();
                                        		end[3] = mbr.getYMax();
                                        		// All eight pairs failed in this try, so plg stays
                                        		// null and the loop expands the envelope again.
                                        		if(topoOperator.intersects(linestart, lineend)||topoOperator.intersects(linestart, geometryA)||topoOperator.intersects(lineend, geometryA)) {
                                        			plg = null;
                                        		}
                                        		else {	
                                        			// The ring is the cutting line's vertices, then the
                                        			// end corner, then the start corner, then the first
                                        			// vertex again. That takes points.length + 6 slots
                                        			// for the three added vertices. The same block
                                        			// appears under each accepted pair.
                                        			points = line.getPoints();
                                        			double[] start2 = new double[points.length+6];
        				    				    		System.arraycopy(points, 0, start2, 0, points.length);
        				    				    		start2[points.length] = end[2];
        				    				    		start2[points.length+1] = end[3];
        				    				    		start2[points.length+2] = start[2];
        				    				    		start2[points.length+3] = start[3];
        				    				    		start2[points.length + 4] = start2[0];
        				    				    		start2[points.length + 5] = start2[1];
        				    				    		plg = new Polygon(new LinearRing(start2));
                                        		}
                                			}
                                			else {	
                                    			points = line.getPoints();
                                    			double[] start2 = new double[points.length+6];
    				    				    		System.arraycopy(points, 0, start2, 0, points.length);
    				    				    		start2[points.length] = end[2];
    				    				    		start2[points.length+1] = end[3];
    				    				    		start2[points.length+2] = start[2];
    				    				    		start2[points.length+3] = start[3];
    				    				    		start2[points.length + 4] = start2[0];
    				    				    		start2[points.length + 5] = start2[1];
    				    				    		plg = new Polygon(new LinearRing(start2));
                                    		}
                            			}
                            			else {	
                                			points = line.getPoints();
                                			double[] start2 = new double[points.length+6];
				    				    		System.arraycopy(points, 0, start2, 0, points.length);
				    				    		start2[points.length] = end[2];
				    				    		start2[points.length+1] = end[3];
				    				    		start2[points.length+2] = start[2];
				    				    		start2[points.length+3] = start[3];
				    				    		start2[points.length + 4] = start2[0];
				    				    		start2[points.length + 5] = start2[1];
				    				    		plg = new Polygon(new LinearRing(start2));
                                		}
                        			}
                        			else {	
                            			points = line.getPoints();
                            			double[] start2 = new double[points.length+6];
			    				    		System.arraycopy(points, 0, start2, 0, points.length);
			    				    		start2[points.length] = end[2];
			    				    		start2[points.length+1] = end[3];
			    				    		start2[points.length+2] = start[2];
			    				    		start2[points.length+3] = start[3];
			    				    		start2[points.length + 4] = start2[0];
			    				    		start2[points.length + 5] = start2[1];
			    				    		plg = new Polygon(new LinearRing(start2));
                            		}
                    			}
                    			else {	
                        			points = line.getPoints();
                        			double[] start2 = new double[points.length+6];
		    				    		System.arraycopy(points, 0, start2, 0, points.length);
		    				    		start2[points.length] = end[2];
		    				    		start2[points.length+1] = end[3];
		    				    		start2[points.length+2] = start[2];
		    				    		start2[points.length+3] = start[3];
		    				    		start2[points.length + 4] = start2[0];
		    				    		start2[points.length + 5] = start2[1];
		    				    		plg = new Polygon(new LinearRing(start2));
                        		}
                			}
                			else {	
                    			points = line.getPoints();
                    			double[] start2 = new double[points.length+6];
    				    		System.arraycopy(points, 0, start2, 0, points.length);
    				    		start2[points.length] = end[2];
    				    		start2[points.length+1] = end[3];
    				    		start2[points.length+2] = start[2];
    				    		start2[points.length+3] = start[3];
    				    		start2[points.length + 4] = start2[0];
    				    		start2[points.length + 5] = start2[1];
    				    		plg = new Polygon(new LinearRing(start2));						
                    		}
            			}
                		else {	
                			points = line.getPoints();
                			double[] start2 = new double[points.length+6];
				    		System.arraycopy(points, 0, start2, 0, points.length);
				    		start2[points.length] = end[2];
				    		start2[points.length+1] = end[3];
				    		start2[points.length+2] = start[2];
				    		start2[points.length+3] = start[3];
				    		start2[points.length + 4] = start2[0];
				    		start2[points.length + 5] = start2[1];
				    		plg = new Polygon(new LinearRing(start2));						
                		}
    				}
    				else {	
            			// The same ring construction, used when the first pair, both corners on
            			// the left side, is accepted.
            			points = line.getPoints();
            			double[] start2 = new double[points.length+6];
				    		System.arraycopy(points, 0, start2, 0, points.length);
				    		start2[points.length] = end[2];
				    		start2[points.length+1] = end[3];
				    		start2[points.length+2] = start[2];
				    		start2[points.length+3] = start[3];
				    		start2[points.length + 4] = start2[0];
				    		start2[points.length + 5] = start2[1];
				    		plg = new Polygon(new LinearRing(start2));						
            		}
    				// Stops at the first envelope size that produced a ring.
    				if(plg!=null) break;
    			}
    			// After three failed tries no cut is made and null is returned. Otherwise the
    			// result is the part of geometryA inside the built ring, followed by the part
    			// outside it.
    			if(plg==null) return null;
    			else {
    				IGeometry g1 = topoOperator.intersection(geometryA,plg);
    	            if (g1 == null) 
    	                return null;
    	            IGeometry g2 = topoOperator.difference(geometryA,plg);
    	            if (g2 == null) 
    	                return null;
    				ret = new IGeometry[] {g1, g2};
    			}
        	}
        }
        else if(((geometryA.getGeometryType()==3
        		||geometryA.getGeometryType()==12)
        		&&geometryB.getGeometryType()==3)) {
        		// Subtracts the cutting line from a line geometry. Only a result of type code 12,
        		// cast to MultiLineString, is split into an array of its parts. A difference that
        		// stays one piece, or one that is null, returns null.
        		IGeometry g1 = topoOperator.difference(geometryA, geometryB);
        		if(g1 != null && g1.getGeometryType()==12) {
        			MultiLineString ml = (MultiLineString)g1;
        			int len = ml.getNumGeometries();
        			ret = new IGeometry[len];
        			for(int i=0;i<len;i++) {
        				ret[i] = ml.getGeometry(i);
        			}
        		}
        		else ret = null;
        }else {
            // Fallback for any other pair of types: the intersection first, then the difference.
            IGeometry g1 = topoOperator.intersection(geometryA, geometryB);
            if (g1 == null) 
                 return null;
            IGeometry g2 = topoOperator.difference(geometryA, geometryB);
            if (g2 == null) 
                return null;
            ret = new IGeometry[] {g1, g2};
        }
        return ret;
    }
    
    /**
     * Great-circle distance between two longitude/latitude points in degrees, using the same
     * formula and constant as Distance with projectMode 1.
     */
    public static final double getDistance(double x1, double y1, double x2, double y2)
    {
        double lat1 = y1 / 180D * Math.PI;
        double lat2 = y2 / 180D * Math.PI;
        double dLon = x2 / 180D * Math.PI - 
        	x1 / 180D * Math.PI;
        return 6370693.4856530577D * 
        	Math.acos(Math.min(1D, Math.sin(lat1) * Math.sin(lat2) + 
        			Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
    }

    /**
     * Sums planar segment lengths along a flat x, y array holding nPointCount points. 0 or 1
     * points give 0, and the array needs at least 2·nPointCount values. For (0, 0), (3, 4), (3, 0)
     * the sum is 5 + 4 = 9.
     */
    public static double getDistance(double acoord[], int nPointCount)
    {
        int nSegmentCount = nPointCount - 1;
        double D = 0.0D;
        for (int i = 0; i < nSegmentCount; i++)
            D += Distance(acoord[i * 2], acoord[i * 2 + 1], 
            		acoord[i * 2 + 2], 
            		acoord[i * 2 + 3]);

        return D;
    }

    /**
     * Returns lastPos as the most recent GetNearest or GetNearestPoint call left it.
     */
    public static final int getLastPos()
    {
        return lastPos;
    }

    /**
     * Builds a closed ring of pointCount vertices around p1, with radius equal to the distance
     * from p1 to p2, starting at angle 0 and going counter-clockwise. The last vertex is written
     * as an exact copy of the first rather than computed, so the ring closes without rounding
     * error. For pointCount 4 the vertices are (x + r, y), about (x, y + r), (x - r, y), about (x,
     * y - r), and again (x + r, y).
     */
    public static LineString makeCircle(IPoint p1, IPoint p2, int pointCount)
    {
        double r = Distance(p1, p2);
        double x = p1.getX();
        double y = p1.getY();
        // Angle step in radians; the float constant is 2π rounded to float precision and then
        // widened to double.
        double k = 6.2831855F / pointCount;
        double coord[] = new double[(pointCount + 1) * 2];
        coord[0] = x + r;
        coord[1] = y;
        for (int i = 1; i < pointCount; i++)
        {
            coord[i * 2] = Math.cos(k * i) * r + x;
            coord[i * 2 + 1] = Math.sin(k * i) * r + y;
        }

        coord[pointCount * 2] = x + r;
        coord[pointCount * 2 + 1] = y;
        return new LineString(coord);
    }

    /**
     * Closed five-vertex rectangle ring built from two opposite corners, visiting p1, (p2.x,
     * p1.y), p2, (p1.x, p2.y) and back to p1.
     */
    public static LineString makeRect(IPoint p1, IPoint p2)
    {
        double coord[] = {
            p1.getX(), p1.getY(), p2.getX(), p1.getY(), p2.getX(), p2.getY(), p1.getX(), p2.getY(), p1.getX(), 
            p1.getY()
        };
        return new LineString(coord);
    }


}
