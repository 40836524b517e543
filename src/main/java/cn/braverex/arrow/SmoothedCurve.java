/*
 * Turns four or five control points into a sampled curve. Constructors copy the given points into
 * controlPoints. smooth then flattens them to interleaved x,y values and passes them, with the
 * tolerance, to construct1. Each returned pair becomes an ArrowPoint in points, which getPoints
 * returns. Shorter overloads repeat points to reach four: three points give start, control,
 * control, end, and two points give start three times followed by control. The no-argument
 * constructor leaves points empty.
 */
package cn.braverex.arrow;

import java.util.ArrayList;

class SmoothedCurve implements CurvePoints {
	private double tolerance = 0.025;
	private ArrowPoint[] controlPoints;
	private int pointCount;
	private ArrayList points;
	
	public SmoothedCurve() {
		points = new ArrayList();
		controlPoints = new ArrowPoint[4];		
		pointCount = 4;
	}
	
	@Override
	public ArrayList getPoints() {
		return points;
	}
	
	public SmoothedCurve(GeometryPoint start, 
			GeometryPoint control) {
		this(start, start, control);
	}
	
	public SmoothedCurve(GeometryPoint start, GeometryPoint control,
			GeometryPoint end) {
		this(new ArrowPoint(start.getX(), start.getY()), 
				new ArrowPoint(control.getX(), control.getY()), 
				new ArrowPoint(end.getX(), end.getY()));
	}
	
	private SmoothedCurve(ArrowPoint start, ArrowPoint control,
			ArrowPoint end) {
		this(start, control, control, end);
	}
	
	public SmoothedCurve(GeometryPoint start, GeometryPoint control1,
			GeometryPoint control2, GeometryPoint end) {
		this();
		controlPoints[0] = new ArrowPoint(start.x, start.y);		
		controlPoints[1] = new ArrowPoint(control1.x, control1.y);
		controlPoints[2] = new ArrowPoint(control2.x, control2.y);
		controlPoints[3] = new ArrowPoint(end.x, end.y);
		smooth();
	}
	
	private SmoothedCurve(ArrowPoint start, ArrowPoint control1,
			ArrowPoint control2, ArrowPoint end) {
		this();
		controlPoints[0] = start;		
		controlPoints[1] = control1;
		controlPoints[2] = control2;
		controlPoints[3] = end;
		smooth();
	}
	
	/**
	 * Sets up its own state instead of calling this(), sizing every array for five control points.
	 */
	public SmoothedCurve(GeometryPoint start, GeometryPoint control1, 
			GeometryPoint control2, GeometryPoint control3, 
			GeometryPoint end) {
		points = new ArrayList();
		controlPoints = new ArrowPoint[5];		
		pointCount = 5;
		controlPoints[0] = new ArrowPoint(start.x, start.y);		
		controlPoints[1] = new ArrowPoint(control1.x, control1.y);
		controlPoints[2] = new ArrowPoint(control2.x, control2.y);
		controlPoints[3] = new ArrowPoint(control3.x, control3.y);
		controlPoints[4] = new ArrowPoint(end.x, end.y);
		smooth();
	}
	
	private void smooth() {
		ArrowPoint[] pts = controlPoints;
		int pointNum = pointCount;
		double tol = tolerance;
		// Interleaved layout puts point i at [2i] and [2i+1]; for example, (1,2), (3,4) becomes
		// {1, 2, 3, 4}.
		double[] points = new double[pointNum << 1];
		for (int i = 0; i < pointNum; i++) {
			points[i << 1] = pts[i].x;
			points[(i << 1) + 1] = pts[i].y;
		}
		double[] resultPoints = construct1(points, pointNum, tol);
		// The result is read in pairs the same way, and integer division drops an odd trailing
		// value.
		int resultPointCount = resultPoints.length / 2;
		for (int i = 0; i < resultPointCount; i++) {
			ArrowPoint pt = new ArrowPoint(resultPoints[i << 1], 
					resultPoints[(i << 1) + 1]);
			// Appends to the field rather than to the local array named points that shadows it.
			this.points.add(pt);
		}
	}
	
	/**
	 * Receives the interleaved coordinates, the point count and the tolerance, and returns
	 * interleaved coordinates.
	 */
	private native double[] construct1(double[] controlPoints, int pointNum, 
			double tolerance);
}
