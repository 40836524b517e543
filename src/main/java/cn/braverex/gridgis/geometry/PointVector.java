/*
 * Package-private pair of x and y differences held as a displacement.
 */
package cn.braverex.gridgis.geometry;

final class PointVector {
	double dx;
	double dy;

	PointVector(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
