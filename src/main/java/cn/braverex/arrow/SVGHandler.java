package cn.braverex.arrow;

/**
 * A work point of the arrow geometry helpers.
 */
class SVGHandler {
	double x;
	double y;

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}
}
