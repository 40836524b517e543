package cn.braverex.gridgis.geometry;

public interface IEnvelope {
	double getXMin();

	double getYMin();

	double getXMax();

	double getYMax();

	double getWidth();

	double getHeight();

	void setXMin(double xmin);

	void setYMin(double ymin);

	void setXMax(double xmax);

	void setYMax(double ymax);

	/**
	 * Keeps xmin and moves xmax.
	 */
	void setWidth(double width);

	/**
	 * Keeps ymin and moves ymax.
	 */
	void setHeight(double height);

	/**
	 * Moves the envelope so its centre is pt, keeping its size.
	 */
	void centerAt(IPoint pt);

	void offset(double dx, double dy);

	/**
	 * With asRatio false each side moves out by dx or dy (inward when negative); with asRatio true
	 * width and height are scaled by dx and dy about the centre.
	 */
	void expand(double dx, double dy, boolean asRatio);

	/**
	 * Grows this envelope to cover other; a null other changes nothing.
	 */
	void union(IEnvelope other);
}
