package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.LineString;

/**
 * Turns a line's map points into device points laid out as [count, x0, y0, x1, y1, ...]. It reads
 * the transformation live, so prepare is needed only when the transformation object changes.
 */
public class NewDisplayTransformation {
	/**
	 * Shared buffer of screen points: transformToScreen writes here, and so does native code.
	 * It holds a line of 65536 points.
	 */
	public static float[] screen = new float[1 + (65536 << 1)];
	private DisplayTransformation transformation;
	private float[] buffer;

	public void prepare(DisplayTransformation transformation) {
		this.transformation = transformation;
	}

	/**
	 * Returns a new array on every call.
	 */
	public float[] transform(LineString line) {
		return transform(line, null);
	}

	/**
	 * Reuses one array of this object, so the result is valid until the next call.
	 */
	public float[] transformForBuffer(LineString line) {
		buffer = transform(line, buffer);
		return buffer;
	}

	/**
	 * Writes into the shared screen array, growing it for a longer line.
	 */
	public float[] transformToScreen(LineString line) {
		screen = transform(line, screen);
		return screen;
	}

	private float[] transform(LineString line, float[] out) {
		int count = line.getNumPoints();
		double[] points = line.getPoints();
		if (out == null || out.length < 1 + (count << 1))
			out = new float[Math.max(3, 1 + (count << 1))];
		IEnvelope bounds = transformation.getVisibleBounds();
		double left = bounds.getXMin(), top = bounds.getYMax();
		float zoom = transformation.getZoom();
		out[0] = count;
		for (int i = 0; i < count; i++) {
			out[(i << 1) + 1] = (float) ((points[i << 1] - left) / zoom);
			out[(i << 1) + 2] = (float) ((top - points[(i << 1) + 1]) / zoom);
		}
		return out;
	}
}
