package cn.braverex.arrow;

/**
 * A point of an arrow in map coordinates.
 */
class ArrowPoint {
	double x;
	double y;

	ArrowPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
