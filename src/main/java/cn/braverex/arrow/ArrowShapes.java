/*
 * Factory and plane-geometry helpers for arrows. createArrow maps a style code to one of four
 * arrow classes, with overloads for two, three or four points. SwallowtailArrow receives the
 * points in a different order than the other three classes. The helpers compute distance, the foot
 * of a perpendicular, and two points on the perpendicular through a line's start.
 */
package cn.braverex.arrow;

import java.util.ArrayList;

class ArrowShapes {
	/**
	 * Style codes: 0 line, 1 wedge, 2 curve, 3 swallowtail; any other code returns null.
	 */
	public static ArrowShape createArrow(int arrowStyle, ArrowPoint point1, ArrowPoint point2) {
		if (arrowStyle == 0) {
			return new LineArrow(point1, point2);
		} else if (arrowStyle == 1) {
			return new WedgeArrow(point1, point2);
		} else if (arrowStyle == 2) {
			return new CurveArrow(point1, point2);
		} else if (arrowStyle == 3) {
			// Swallowtail receives the two points in reversed order.
			return new SwallowtailArrow(point2, point1);
		} else {
			return null;
		}
	}
	
	public static ArrowShape createArrow(int arrowStyle, ArrowPoint point1, ArrowPoint point2, ArrowPoint point3) {
		if (arrowStyle == 0) {
			return new LineArrow(point1, point2, point3);
		} else if (arrowStyle == 1) {
			return new WedgeArrow(point1, point2, point3);
		} else if (arrowStyle == 2) {
			return new CurveArrow(point1, point2, point3);
		} else if (arrowStyle == 3) {
			// Swallowtail receives the three points in reversed order.
			return new SwallowtailArrow(point3, point2, point1);
		} else {
			return null;
		}
	}

	public static ArrowShape createArrow(int arrowStyle, ArrowPoint point1, ArrowPoint point2,
			ArrowPoint point3, ArrowPoint point4) {
		if (arrowStyle == 0) {
			return new LineArrow(point1, point2, point3, point4);
		} else if (arrowStyle == 1) {
			return new WedgeArrow(point1, point2, point3, point4);
		} else if (arrowStyle == 2) {
			return new CurveArrow(point1, point2, point3, point4);
		} else if (arrowStyle == 3) {
			// Swallowtail gets the first and last points swapped, with the middle two kept in
			// place.
			return new SwallowtailArrow(point4, point2, point3, point1);
		} else {
			return null;
		}
	}
	
	public ArrowShapes(GeometryPoint startPoint, GeometryPoint endPoint) {
		double x1 = startPoint.x;
		double y1 = startPoint.y;
		double x2 = endPoint.x;
		double y2 = endPoint.y;

	}
	
	public static double distance(GeometryPoint point1, GeometryPoint point2) {
		return Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) +
				(point1.y - point2.y) * (point1.y - point2.y));
	}
	
	/**
	 * Projects point onto the line through startPoint and endPoint. On a vertical line (both x
	 * values equal) the foot keeps the point's y. Example: start (0,0), end (2,2), point (0,2)
	 * gives k = 1 and a foot at (1,1).
	 */
	public static GeometryPoint footPoint(GeometryPoint point, 
			GeometryPoint startPoint, GeometryPoint endPoint) {
		GeometryPoint targetPoint = new GeometryPoint();
		if (endPoint.x == startPoint.x) {
			targetPoint.x = startPoint.x;
			targetPoint.y = point.y;
			return targetPoint;
		}
		double k = (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x);
		// Solves the intersection of the line with the perpendicular through point: x = (k²·sx +
		// k·(py − sy) + px) / (k² + 1). On a horizontal line (k = 0) this gives px, and the y
		// value becomes sy.
		double footX = k * k * startPoint.x + (point.y - startPoint.y) * k + point.x;
		footX /= (k * k + 1.0);
		targetPoint.x = footX;
		targetPoint.y = k * (targetPoint.x - startPoint.x) + startPoint.y;
		return targetPoint;
	}
	
	/**
	 * 求过直线起点、垂直于直线的2个点坐标,到起点的距离为直线长度的h倍
	 * @param x1 直线起始点x坐标
	 * @param y1 直线起始点y坐标
	 * @param x2 直线终点x坐标
	 * @param y2 直线终点y坐标
	 * @param h 点到起点的距离与直线长度之比
	 * @return 存放2个坐标点的ArrayList,点坐标为GeometryPoint(x,y)格式
	 */
	public static ArrayList solveCirclePoints(double x1, double y1, double x2, double y2, double h) {
		GeometryPoint pt1 = new GeometryPoint();
		GeometryPoint pt2 = new GeometryPoint();
		
		// Coordinates that nearly coincide are nudged apart by 2e-6 in total, so the later
		// divisions by y1 - y2 stay finite. Only these local copies change.
		if (Math.abs(x1 - x2) < 1e-6) {
			x1 = x1 + 1e-6;
			x2 = x2 - 1e-6;
		}
		
		if (Math.abs(y1 - y2) < 1e-6) {
			y1 = y1 + 1e-6;
			y2 = y2 - 1e-6;
		}

		// The perpendicular has slope (x2 - x1) / (y1 - y2), so the x offset is h·L / sqrt(1 +
		// slope²). Example: (0,0) to (3,4) with h = 1 gives 25 / 1.5625 = 16, so pt1 is (4,-3) and
		// pt2 is (-4,3).
		pt1.x = ((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) / (1 + (x2 - x1) * (x2 - x1) / ((y1 - y2) * (y1 - y2))); 
		pt1.x = x1 + Math.sqrt(pt1.x) * h;
		pt1.y = (x2 - x1) * (pt1.x - x1) / ((y1 - y2)) + y1;

		
		pt2.x = ((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) / (1 + (x2 - x1) * (x2 - x1) / ((y1 - y2) * (y1 - y2))); 
		pt2.x = x1 - Math.sqrt(pt2.x) * h;
		pt2.y = (x2 - x1) * (pt2.x - x1) / ((y1 - y2)) + y1;
		
		ArrayList points = new ArrayList();
		// In the example above, y1 < y2, so the list is [(-4,3), (4,-3)].
		if (y1 < y2) {
			points.add(pt2);
			points.add(pt1);
		} else {
			points.add(pt1);
			points.add(pt2);
		}
		
		return points;
	}
	
	/**
	 * 求过直线起点、垂直于直线的2个点坐标,到起点的距离为直线长度的h倍
	 * @param p1 直线起始点,坐标过于接近时会被微调
	 * @param p2 直线终点,坐标过于接近时会被微调
	 * @param h 点到起点的距离与直线长度之比
	 * @return 存放2个坐标点的ArrayList,点坐标为GeometryPoint(x,y)格式
	 */
	public static ArrayList solveCirclePointsAt(GeometryPoint p1, GeometryPoint p2, double h) {
		
		GeometryPoint pt1 = new GeometryPoint();
		GeometryPoint pt2 = new GeometryPoint();
		
		if (Math.abs(p1.x - p2.x) < 1e-6) {
			p1.x = p1.x + 1e-6;
			p2.x = p2.x - 1e-6;
		}
		
		if (Math.abs(p1.y - p2.y) < 1e-6) {
			p1.y = p1.y + 1e-6;
			p2.y = p2.y - 1e-6;
		}

		// Same derivation as solveCirclePoints, applied to the possibly nudged p1 and p2.
		pt1.x = ((p2.y - p1.y) * (p2.y - p1.y) + (p2.x - p1.x) * (p2.x - p1.x)) / (1 + (p2.x - p1.x) * (p2.x - p1.x) / ((p1.y - p2.y) * (p1.y - p2.y))); 
		pt1.x = p1.x + Math.sqrt(pt1.x) * h;
		pt1.y = (p2.x - p1.x) * (pt1.x - p1.x) / ((p1.y - p2.y)) + p1.y;

		
		pt2.x = ((p2.y - p1.y) * (p2.y - p1.y) + (p2.x - p1.x) * (p2.x - p1.x)) / (1 + (p2.x - p1.x) * (p2.x - p1.x) / ((p1.y - p2.y) * (p1.y - p2.y))); 
		pt2.x = p1.x - Math.sqrt(pt2.x) * h;
		pt2.y = (p2.x - p1.x) * (pt2.x - p1.x) / ((p1.y - p2.y)) + p1.y;
		
		ArrayList points = new ArrayList();
		// Same ordering rule as solveCirclePoints: pt2 comes first when the start lies below the
		// end in y.
		if (p1.y < p2.y) {
			points.add(pt2);
			points.add(pt1);
		} else {
			points.add(pt1);
			points.add(pt2);
		}
		
		return points;
	}
}
