package cn.braverex.arrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A straight arrow along its handles. The constructors take the head first and the tail last,
 * with any middle handles in between in tail-to-head order; the handles are kept from the tail to
 * the head.
 */
class LineArrow extends AbstractArrowShape {
	protected ArrayList handles;

	LineArrow(ArrowPoint head, ArrowPoint tail) {
		this(new ArrowPoint[] { tail, head });
	}

	LineArrow(ArrowPoint head, ArrowPoint middle, ArrowPoint tail) {
		this(new ArrowPoint[] { tail, middle, head });
	}

	LineArrow(ArrowPoint head, ArrowPoint middle1, ArrowPoint middle2, ArrowPoint tail) {
		this(new ArrowPoint[] { tail, middle1, middle2, head });
	}

	LineArrow(ArrowPoint[] axis) {
		handles = new ArrayList(Arrays.asList(axis));
		showHandles = true;
	}

	@Override
	public void beginUpdate() {
	}

	/**
	 * The outline is built again on the next draw.
	 */
	@Override
	public void endUpdate() {
		points = null;
	}

	@Override
	public void moveHandle(int index, ArrowPoint point) {
		handles.set(index, point);
		points = null;
	}

	@Override
	public void finish() {
		showHandles = false;
	}

	@Override
	protected List buildSampledPoints() {
		return handles;
	}

	@Override
	protected List buildPoints() {
		return outline(handles, 0.025, 0.025, 0.07, 0.2, false);
	}

	/**
	 * Builds the outline around an axis that runs from the tail to the tip. Half widths and the
	 * head length are fractions of the axis length: the body goes from the tail width to the neck
	 * width, and the barbs of the head stand out by the head width. A swallow tail is notched as
	 * deep as the tail is wide.
	 */
	static List outline(List axis, double tail, double neck, double head, double headLength,
			boolean swallowTail) {
		ArrayList result = new ArrayList();
		int n = axis.size();
		double length = 0;
		for (int i = 1; i < n; i++)
			length += distance((ArrowPoint) axis.get(i - 1), (ArrowPoint) axis.get(i));
		if (n < 2 || length == 0)
			return result;
		ArrowPoint tip = (ArrowPoint) axis.get(n - 1);
		ArrowPoint last = (ArrowPoint) axis.get(n - 2);
		double t = Math.min(headLength * length / distance(last, tip), 0.9);
		ArrowPoint neckPoint = new ArrowPoint(tip.x + (last.x - tip.x) * t, tip.y
				+ (last.y - tip.y) * t);
		ArrayList left = new ArrayList(), right = new ArrayList();
		double along = 0;
		for (int i = 0; i < n - 1; i++) {
			ArrowPoint p = (ArrowPoint) axis.get(i), q = (ArrowPoint) axis.get(i + 1);
			addSides(p, q, (tail + (neck - tail) * along / length) * length, left, right);
			along += distance(p, q);
		}
		addSides(neckPoint, tip, neck * length, left, right);
		addSides(neckPoint, tip, head * length, left, right);
		result.addAll(left);
		result.add(tip);
		for (int i = right.size() - 1; i >= 0; i--)
			result.add(right.get(i));
		if (swallowTail) {
			ArrowPoint p = (ArrowPoint) axis.get(0), q = (ArrowPoint) axis.get(1);
			double d = tail * length / distance(p, q);
			result.add(new ArrowPoint(p.x + (q.x - p.x) * d, p.y + (q.y - p.y) * d));
		}
		return result;
	}

	/**
	 * Adds the points halfWidth to the left and right of p, across the direction from p to q.
	 */
	private static void addSides(ArrowPoint p, ArrowPoint q, double halfWidth, List left,
			List right) {
		double d = distance(p, q);
		if (d == 0)
			return;
		ArrayList sides = ArrowShapes.solveCirclePoints(p.x, p.y, q.x, q.y, halfWidth / d);
		GeometryPoint l = (GeometryPoint) sides.get(0), r = (GeometryPoint) sides.get(1);
		left.add(new ArrowPoint(l.x, l.y));
		right.add(new ArrowPoint(r.x, r.y));
	}

	private static double distance(ArrowPoint p, ArrowPoint q) {
		return Math.hypot(q.x - p.x, q.y - p.y);
	}
}
