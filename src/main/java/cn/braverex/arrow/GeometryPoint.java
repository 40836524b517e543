package cn.braverex.arrow;

/**
 * A work point of the arrow geometry helpers.
 */
class GeometryPoint {
	double x;
	double y;

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}
}
