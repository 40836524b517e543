/*
 * Plans a route between two coordinates under a one-permit semaphore. planPath finds mapdata.llt
 * and mapdata.lco beside the DataProvider dictionary path, builds an ArcNetwork, asks a
 * RoutePlanner for arc ids and loads their geometry with ArcCoordProvider.buildPath. trimPathEnds
 * then orients the arcs and cuts their ends at the points nearest the inputs. With isStandard and
 * more than two arcs, three more searches give candidates, and the one with the smallest summed
 * length wins. The getPath overloads fill in defaults and release the permit if a RuntimeException
 * escapes; planPath releases it before each return that follows acquiring it.
 */
package cn.braverex.topology;

import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * 使用该类实现两点间的路线规划<br>
 * 该类实现路线规划功能时使用的数据文件是mapdata.llt及mapdata.lco。
 */
public class Navigate {
    /**
     * Besides serializing planning, the permit also covers the static ArcCoordProvider.lcoPath,
     * which each call rewrites.
     */
    private static Semaphore lock = new Semaphore(1);// 信号量，初始许可为1，起到一个互斥锁的作用

    /**
     * Reorients and trims the path's arcs in place. If bCalDistance is set, it returns the summed
     * length of all their segments as measured by Arithmetic.Distance with mapType; otherwise it
     * returns 0. arcCount chooses the reorientation case, while the trim of the last arc reads
     * path.arcCount.
     */
    private static int trimPathEnds(Path path, int arcCount, float stLon, float stLat, float edLon, float edLat, boolean bCalDistance, byte mapType) {
        // 1、重整链的方向
        if (arcCount > 1) {
            Arc arcTemp1 = path.arcs[0];
            Arc arcTemp2 = path.arcs[1];
            int pointCountTemp1 = arcTemp1.ptsCount;
            int pointCountTemp2 = arcTemp2.ptsCount;
            // The first arc is reversed unless its last point coincides with the first or last
            // point of the second arc. The empty branch covers the already-joined case, and a
            // shared last point is fixed by the loop below, which reverses the second arc.
            if ((arcTemp1.pts[pointCountTemp1 - 1].getX() == arcTemp2.pts[0].getX()) && (arcTemp1.pts[pointCountTemp1 - 1].getY() == arcTemp2.pts[0].getY()));
            else if (arcTemp1.pts[pointCountTemp1 - 1].getX() == arcTemp2.pts[pointCountTemp2 - 1].getX()) {
                // 第一个arc的末点与第二个arc的末点不重合时反转第一个arc
                if (arcTemp1.pts[pointCountTemp1 - 1].getY() != arcTemp2.pts[pointCountTemp2 - 1].getY()) {
                    reverse(arcTemp1.pts);
                }
            } else {
                // 第一个arc的末点与第二个arc不相接
                reverse(arcTemp1.pts);
            }

            // Going front to back, each arc is reversed when its last point equals its
            // predecessor's last point, so every arc starts where the previous one ends. Each
            // check sees its predecessor with its orientation already fixed.
            for (int i = 1; i < arcCount; i++) {
                Arc precursors = path.arcs[i - 1];
                Arc acrRt = path.arcs[i];

                pointCountTemp1 = precursors.ptsCount;
                pointCountTemp2 = acrRt.ptsCount;
                if (((Point) precursors.pts[pointCountTemp1 - 1]).equals((Point) acrRt.pts[pointCountTemp2 - 1])) {
                    reverse(acrRt.pts);
                }
            }
        } else {
            // For one arc, direction comes from the positions Arithmetic.getLastPos gives after
            // each GetNearestPoint call. If the start maps to position 7 and the end to 2, the
            // points are reversed.
            Arc acr = path.arcs[0];
            int count = acr.ptsCount;
            double[] points = new double[count << 1];
            for (int i = 0; i < count; i++) {
                points[(i << 1)] = acr.pts[i].getX();
                points[(i << 1) + 1] = acr.pts[i].getY();
            }


            LineString linstr = new LineString(points);
            Arithmetic.GetNearestPoint(stLon, stLat, linstr);
            int startIndex = Arithmetic.getLastPos();

            Arithmetic.GetNearestPoint(edLon, edLat, linstr);
            int endIndex = Arithmetic.getLastPos();

            if (startIndex > endIndex) {
                reverse(acr.pts);
            }
        }

        // 2、Trim链的两端
        Arc firstArc = path.arcs[0];
        int _count = firstArc.ptsCount;
        double[] _points = new double[_count << 1];
        for (int i = 0; i < _count; i++) {
            _points[(i << 1)] = firstArc.pts[i].getX();
            _points[(i << 1) + 1] = firstArc.pts[i].getY();
        }
        LineString _linstr = new LineString(_points);
        IPoint pt = Arithmetic.GetNearestPoint(stLon, stLat, _linstr);
        if (pt != null) {
            // The index comes from Arithmetic.getLastPos right after GetNearestPoint and marks
            // where the kept part of the arc begins.
            int index = Arithmetic.getLastPos();
            // If the nearest point is vertex index, the arc keeps the vertices from index onward;
            // otherwise pt takes that vertex's place. With 5 points and a non-vertex pt at index
            // 1, the result is pt, p2, p3, p4.
            if (((Point) pt).equals(firstArc.pts[index])) {
                IPoint[] pointsTrim = new IPoint[_count - index];
                int nCount = pointsTrim.length;
                for (int j = 0; j < nCount; j++) {
                    pointsTrim[j] = new Point(firstArc.pts[index + j].getX(), firstArc.pts[index + j].getY());
                }
                firstArc.pts = null;
                firstArc.pts = pointsTrim;
                firstArc.ptsCount = nCount;
            } else {
                IPoint[] pointsTrim = new IPoint[_count - index];
                int nCount = pointsTrim.length;
                pointsTrim[0] = new Point(pt.getX(), pt.getY());
                for (int j = 1; j < nCount; j++) {
                    pointsTrim[j] = new Point(firstArc.pts[index + j].getX(), firstArc.pts[index + j].getY());
                }
                firstArc.pts = null;
                firstArc.pts = pointsTrim;
                firstArc.ptsCount = nCount;
            }
        }

        // The last arc is flattened from its current points, so with a single arc this second trim
        // works on the array already cut at the start.
        Arc lastArc = path.arcs[path.arcCount - 1];
        _count = lastArc.ptsCount;
        _points = new double[_count << 1];
        for (int i = 0; i < _count; i++) {
            _points[(i << 1)] = lastArc.pts[i].getX();
            _points[(i << 1) + 1] = lastArc.pts[i].getY();
        }
        _linstr = new LineString(_points);
        pt = Arithmetic.GetNearestPoint(edLon, edLat, _linstr);
        if (pt != null) {
            int index = Arithmetic.getLastPos();
            // Keeps vertices 0 to index and appends pt when it is not vertex index. For 5 points
            // with index 2, this gives p0, p1, p2 when pt equals p2, and p0, p1, p2, pt otherwise.
            if (((Point) pt).equals(lastArc.pts[index])) {
                IPoint[] pointsTrim = new IPoint[index + 1];
                int nCount = pointsTrim.length;
                for (int j = 0; j < nCount; j++) {
                    pointsTrim[j] = new Point(lastArc.pts[j].getX(), lastArc.pts[j].getY());
                }
                lastArc.pts = null;
                lastArc.pts = pointsTrim;
                lastArc.ptsCount = nCount;
            } else {
                IPoint[] pointsTrim = new IPoint[index + 2];
                int nCount = pointsTrim.length;
                for (int j = 0; j < nCount - 1; j++) {
                    pointsTrim[j] = new Point(lastArc.pts[j].getX(), lastArc.pts[j].getY());
                }
                pointsTrim[nCount - 1] = new Point(pt.getX(), pt.getY());
                lastArc.pts = null;
                lastArc.pts = pointsTrim;
                lastArc.ptsCount = nCount;
            }
        }

        if (bCalDistance) {
            int distance = 0;
            int nCountArc = path.arcCount;
            for (int i = 0; i < nCountArc; i++) {
                Arc ac = path.arcs[i];
                int nCountPoint = ac.ptsCount - 1;
                for (int j = 0; j < nCountPoint; j++) {
                    IPoint ptA = ac.pts[j];
                    IPoint ptB = ac.pts[j + 1];
                    distance += Arithmetic.Distance(ptA, ptB, mapType);
                }
            }
            return distance;
        }
        return 0;
    }

    /**
     * 反转点序列
     */
    private static void reverse(IPoint[] pts) {
        int count = pts.length;
        int nHalf = count / 2;
        for (int i = 0; i < nHalf; i++) {
            IPoint ptTemp = pts[i];
            pts[i] = pts[count - 1 - i];
            pts[count - 1 - i] = ptTemp;
        }
    }

    /**
     * 使用该函数实现路径规划<br>
     * 从起点到终点，拓扑网络数量级默认为10
     *
     * @param stLon:路径规划的 起点经度
     * @param stLat:路径规划的 起点纬度
     * @param edLon:路径规划的 终点经度
     * @param edLat:路径规划的 终点纬度
     * @param tolerance:搜索半径
     * @return Path
     */
    public static Path getPath(float stLon, float stLat, float edLon, float edLat, float tolerance) {
        // Uses orderOfMagnitude 10 and isStandard false, so no alternative routes are searched.
        return getPath(stLon, stLat, edLon, edLat, tolerance, 10, false);
    }

    /**
     * 使用该函数实现路径规划<br>
     * 从起点到终点
     *
     * @param stLon:起点经度
     * @param stLat:起点纬度
     * @param edLon:终点经度
     * @param edLat:终点纬度
     * @param tolerance:搜索半径
     * @param orderOfMagnitude:拓扑网络数量级
     * @return Path
     */
    public static Path getPath(float stLon, float stLat, float edLon, float edLat, float tolerance, int orderOfMagnitude) {
        // With isStandard false, no alternative routes are searched.
        return getPath(stLon, stLat, edLon, edLat, tolerance, orderOfMagnitude, false);
    }

    /**
     * 使用该函数实现路径规划<br>
     * 从起点到终点
     *
     * @param stLon:起点经度
     * @param stLat:起点纬度
     * @param edLon:终点经度
     * @param edLat:终点纬度
     * @param tolerance:搜索半径
     * @param orderOfMagnitude:拓扑网络数量级
     * @param isStandard:多于两段arc时是否比较多条候选路径
     * @return Path
     */
    public static Path getPath(float stLon, float stLat, float edLon, float edLat, float tolerance, int orderOfMagnitude, boolean isStandard) {
        try {
            return planPath(stLon, stLat, edLon, edLat, tolerance, orderOfMagnitude, isStandard);
        } catch (RuntimeException e) {
            // planPath releases the permit on each return; a failure releases it here.
            lock.release();
            throw e;
        }
    }

    private static Path planPath(float stLon, float stLat, float edLon, float edLat, float tolerance, int orderOfMagnitude, boolean isStandard) {
        try {
            lock.acquire();
        } catch (InterruptedException e1) {
            // On interruption the interrupt flag is restored and null is returned without a
            // permit, so nothing is released here.
            e1.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }

        /**
         * 起点为经纬度坐标时为1，否则为0
         */
        byte selectRangeID = 0;
        // The flag reaches Arithmetic.Distance as mapType through trimPathEnds.
        if (-180 <= stLon && stLon <= 180 && -90 <= stLat && stLat <= 90) {
            selectRangeID = 1;
        }

        // 获取index和data文件路径
		String dicPath = ((DataProvider) DataProvider.getDataProvider()).getDicPath();
		// Cuts the dictionary path back to its directory, keeping the trailing separator, so both
		// data files are looked up beside it.
		dicPath = dicPath.substring(0, dicPath.lastIndexOf(File.separator) + 1);
		String llt = dicPath + "mapdata.llt";
        ArcCoordProvider.lcoPath = dicPath + "mapdata.lco";
        //建立拓扑网络
        ArcNetwork aNet = new ArcNetwork(llt, orderOfMagnitude);

        RoutePlanner planner = new RoutePlanner(40000);
        Vector vector = planner.findRoute(aNet, stLon, stLat, edLon, edLat, tolerance);
        // Slots 0 to 3 hold the main route and the three alternatives.
        Path[] path = new Path[5];
        if (vector == null || vector.size() == 0) {
            lock.release();
            return null;
        }

        int nCount = vector.size();
        int[] aIDs = new int[nCount];
        for (int i = 0; i < nCount; i++) {
            aIDs[i] = (Integer) (vector.get(i));
        }
        // buildPath sorts aIDs in place, so afterwards aIDs no longer follows the vector's order,
        // though the path's arcs still do.
        path[0] = ArcCoordProvider.buildPath(aIDs, nCount); // 读取数据文件，得到路径坐标点的坐标，链的名称，链长等
        if (path[0] == null) {
            lock.release();
            return null;
        }

        // 多于两段arc时，另外规划三条候选路径，取距离最短的一条
        if ((nCount > 2) && isStandard) {
            int topVal = trimPathEnds(path[0], nCount, stLon, stLat, edLon, edLat, true, selectRangeID); // 链首尾Trim以及重排
            int bottomVal;
            Vector vTemp = planner.searchPath(aNet, planner.startArc, planner.endArc, planner.startLink, planner.nearestEndLink, tolerance);
            if (vTemp == null || vTemp.size() == 0) {
                // A missing candidate scores Integer.MAX_VALUE, so any real length beats it or
                // ties with it.
                bottomVal = Integer.MAX_VALUE;
                path[1] = null;
            } else {
                nCount = vTemp.size();
                aIDs = new int[nCount];
                for (int i = 0; i < nCount; i++) {
                    aIDs[i] = (Integer) (vTemp.get(i));
                }
                path[1] = ArcCoordProvider.buildPath(aIDs, nCount); // 读取数据文件，得到路径坐标点的坐标，链的名称，链长等
                bottomVal = path[1] == null ? Integer.MAX_VALUE : trimPathEnds(path[1], nCount, stLon, stLat, edLon, edLat, true, selectRangeID); // 链首尾Trim以及重排
            }

            int leftVal = Integer.MAX_VALUE;
            vTemp = planner.searchPath(aNet, planner.startArc, planner.endArc, planner.endLink, planner.nearestStartLink, tolerance);

            if (vTemp == null || vTemp.size() == 0) {
                leftVal = Integer.MAX_VALUE;
                path[2] = null;
            } else {
                nCount = vTemp.size();
                aIDs = new int[nCount];
                for (int i = 0; i < nCount; i++) {
                    aIDs[i] = (Integer) (vTemp.get(i));
                }
                path[2] = ArcCoordProvider.buildPath(aIDs, nCount); // 读取数据文件，得到路径坐标点的坐标，链的名称，链长等
                leftVal = path[2] == null ? Integer.MAX_VALUE : trimPathEnds(path[2], nCount, stLon, stLat, edLon, edLat, true, selectRangeID); // 链首尾Trim以及重排
            }

            int rightVal = Integer.MAX_VALUE;
            vTemp = planner.searchPath(aNet, planner.startArc, planner.endArc, planner.endLink, planner.nearestEndLink, tolerance);

            if (vTemp == null || vTemp.size() == 0) {
                rightVal = Integer.MAX_VALUE;
                path[3] = null;
            } else {
                nCount = vTemp.size();
                aIDs = new int[nCount];
                for (int i = 0; i < nCount; i++) {
                    aIDs[i] = (Integer) (vTemp.get(i));
                }
                path[3] = ArcCoordProvider.buildPath(aIDs, nCount); // 读取数据文件，得到路径坐标点的坐标，链的名称，链长等
                rightVal = path[3] == null ? Integer.MAX_VALUE : trimPathEnds(path[3], nCount, stLon, stLat, edLon, edLat, true, selectRangeID); // 链首尾Trim以及重排
            }

            // 释放锁(semaphore.release())，从而阻塞队列中另一个等待锁的线程获取锁并执行操作(semaphore.acquire())
            lock.release();

            // 当topVal最小，即使用规划出的最短路径时
            if (topVal <= bottomVal && topVal <= leftVal && topVal <= rightVal) {
                // Each test uses <=, so ties go to the earliest candidate in the order main,
                // bottom, left, right.
                return path[0];
            }

            // 当bottomVal最小时
            if (bottomVal <= topVal && bottomVal <= leftVal && bottomVal <= rightVal) {
                return path[1];
            }

            // 当leftVal最小时
            if (leftVal <= topVal && leftVal <= bottomVal && leftVal <= rightVal) {
                return path[2];
            }

            // 当rightVal最小时
            if (rightVal <= topVal && rightVal <= bottomVal && rightVal <= leftVal) return path[3];
        } else {
            // 两段arc首尾相接成环时，比较两个方向的距离
            if (nCount == 2) {
                Arc arcFirst = path[0].arcs[0];
                Arc arcSecond = path[0].arcs[1];
                Point firstStart = (Point) arcFirst.pts[0];
                Point firstEnd = (Point) arcFirst.pts[arcFirst.ptsCount - 1];
                Point secondStart = (Point) arcSecond.pts[0];
                Point secondEnd = (Point) arcSecond.pts[arcSecond.ptsCount - 1];
                if (firstStart.equals(secondEnd) && firstEnd.equals(secondStart) || firstStart.equals(secondStart) && firstEnd.equals(secondEnd)) {
                    path[1] = path[0].clone();
                    int forwardVal = trimPathEnds(path[0], nCount, stLon, stLat, edLon, edLat, true, selectRangeID);
                    reverse(path[1].arcs[0].pts);
                    if (forwardVal < trimPathEnds(path[1], nCount, stLon, stLat, edLon, edLat, true, selectRangeID)) {
                        lock.release();
                        return path[0];
                    }
                    lock.release();
                    return path[1];
                }
            }
            // All other cases, including isStandard with one or two arcs, are trimmed without
            // computing a distance.
            trimPathEnds(path[0], nCount, stLon, stLat, edLon, edLat, false, selectRangeID); // 链首尾Trim以及重排

            lock.release();
            return path[0];
        }

        // For integer scores one of the four tests above holds, so this return is not reached in
        // practice.
        return null;
    }

}
