package cn.braverex.gridgis.display;

/**
 * Size and offsets are in device pixels, the angle in degrees.
 */
public interface IMarkerSymbol extends ISymbol {
	float getSize();

	float getAngle();

	void setAngle(float angle);

	int getColor();

	void setColor(int color);

	void setColor(int r, int g, int b);

	float getXOffset();

	float getYOffset();
}
