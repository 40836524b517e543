package cn.braverex.gridgis.geometry;

/**
 * A coordinate pair. It is not an IGeometry; Point is the geometry that implements it.
 */
public interface IPoint {
	double getX();

	double getY();

	void setX(double x);

	void setY(double y);
}
