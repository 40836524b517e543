/*
 * Draws a round loupe: a circle of the bitmap, scaled around the touch point and shifted by the
 * offset, followed by a grey rim and a red crosshair. Set the bitmap, touch point and offset
 * before calling draw; while the bitmap is null, draw paints nothing.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

final class Magnifier {
	private Bitmap bitmap;
	private Paint paint;
	private Matrix matrix;
	private float scale;
	private float touchX;
	private float touchY;
	private Path clipPath;
	private int radius;
	private int offsetX;
	private int offsetY;
	private float density;
	private float lineWidth;

	public Magnifier(float density) {
		this.clipPath = new Path();
		this.matrix = new Matrix();
		this.radius = 40;
		this.scale = 1.5f;
		this.density = 1;
		// Radius and zoom grow with density: at density 2 the radius is 80 px and the scale is
		// 2.5. The int radius truncates, so density 1.33 gives 53.
		this.radius *= density;
		this.scale = this.scale + density - 1;
		this.density = density;
		this.lineWidth = density;
		clipPath.addCircle(radius, radius, radius, Path.Direction.CW);
		matrix.setScale(scale, scale);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setTouchPoint(float x, float y) {
		touchX = x;
		touchY = y;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.save();
			// Moves the origin so that the circular clip, centred at (radius, radius), lands
			// centred on the touch point minus the offset.
			canvas.translate(touchX - radius - offsetX, touchY - radius
					- offsetY);
			canvas.clipPath(clipPath);
			// With the bitmap drawn scaled by scale, this puts the bitmap pixel under the touch
			// point at the clip's centre: radius - touchX*scale + touchX*scale = radius.
			canvas.translate(radius - touchX * scale, radius - touchY
					* scale);
			canvas.drawBitmap(bitmap, matrix, paint);
			// Restoring drops the clip and both translations, so the rim and crosshair are drawn
			// in plain view coordinates.
			canvas.restore();

			paint.setColor(0xFFC0C0C0);
			paint.setStrokeWidth(3 + density);
			canvas.drawCircle(touchX - offsetX, touchY - offsetY, radius, paint);
			paint.setColor(0xFFFF0000);
			paint.setStrokeWidth(lineWidth);
			int armLength = radius / 2;
			canvas.drawLine(touchX - armLength - offsetX, touchY - offsetY, touchX
					+ armLength - offsetX, touchY - offsetY, paint);
			canvas.drawLine(touchX - offsetX, touchY - armLength - offsetY, touchX
					- offsetX, touchY + armLength - offsetY, paint);
		}
	}
}
