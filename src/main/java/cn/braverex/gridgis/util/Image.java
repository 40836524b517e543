package cn.braverex.gridgis.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A bitmap from a picture file or encoded bytes. setAngle rotates it about its centre when drawn.
 */
public class Image {
	protected int width, height;
	protected Bitmap bm;
	protected float rate;
	/**
	 * Name of the picture file without its directory.
	 */
	public String fileName;
	private float angle;

	public Image() {
	}

	public Image(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	/**
	 * flag is -1 at every call and is not used.
	 */
	public Image(String path, int flag) {
		fileName = path.substring(path.lastIndexOf('/') + 1);
		setBitmap(BitmapFactory.decodeFile(path));
	}

	private boolean setBitmap(Bitmap bitmap) {
		bm = bitmap;
		if (bm == null)
			return false;
		width = bm.getWidth();
		height = bm.getHeight();
		return true;
	}

	/**
	 * Decodes an encoded image (PNG, JPEG...); false when the bytes hold none.
	 */
	public boolean parse(byte[] data, int offset, int length) {
		return setBitmap(BitmapFactory.decodeByteArray(data, offset, length));
	}

	public void clear() {
		if (bm != null)
			bm.recycle();
		bm = null;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Bitmap getBitmap() {
		return bm;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * Top-left at (x, y); paint may be null.
	 */
	public void draw(Canvas canvas, float x, float y, Paint paint) {
		if (bm == null)
			return;
		canvas.save();
		canvas.rotate(angle, x + width / 2f, y + height / 2f);
		canvas.drawBitmap(bm, x, y, paint);
		canvas.restore();
	}

	/**
	 * Scaled to w by h.
	 */
	public void draw(Canvas canvas, int x, int y, int w, int h, Paint paint) {
		if (bm != null)
			canvas.drawBitmap(bm, null, new Rect(x, y, x + w, y + h), paint);
	}
}
