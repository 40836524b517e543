package cn.braverex.gridgis.display;

/**
 * One marker position along a line, in device coordinates, with the segment's angle in degrees.
 */
final class MarkerPlacement {
	double x, y;
	float angle;

	MarkerPlacement(Display display, double x, double y, float angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}
}
