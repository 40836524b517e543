/*
 * Builds an arrow whose axis is a smooth curve through its handles, not straight segments:
 * buildPoints copies the tail-to-head handles into GeometryPoint work points, hands them to
 * SmoothedCurve, and passes the curve's points to the inherited outline with the LineArrow widths.
 */
package cn.braverex.arrow;

import java.util.List;

/**
 * An arrow along a smooth curve through its handles.
 */
class CurveArrow extends LineArrow {
	CurveArrow(ArrowPoint head, ArrowPoint tail) {
		super(head, tail);
	}

	CurveArrow(ArrowPoint head, ArrowPoint middle, ArrowPoint tail) {
		super(head, middle, tail);
	}

	CurveArrow(ArrowPoint head, ArrowPoint middle1, ArrowPoint middle2, ArrowPoint tail) {
		super(head, middle1, middle2, tail);
	}

	@Override
	protected List buildPoints() {
		GeometryPoint[] p = new GeometryPoint[handles.size()];
		for (int i = 0; i < p.length; i++) {
			p[i] = new GeometryPoint();
			p[i].x = ((ArrowPoint) handles.get(i)).x;
			p[i].y = ((ArrowPoint) handles.get(i)).y;
		}
		CurvePoints curve;
		// The constructors give two to four handles; any other count takes the four-point curve.
		if (p.length == 2)
			curve = new SmoothedCurve(p[0], p[1]);
		else if (p.length == 3)
			curve = new SmoothedCurve(p[0], p[1], p[2]);
		else
			curve = new SmoothedCurve(p[0], p[1], p[2], p[3]);
		return outline(curve.getPoints(), 0.025, 0.025, 0.07, 0.2, false);
	}
}
