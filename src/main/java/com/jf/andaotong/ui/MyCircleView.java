/*
 * Draws a circular avatar: when a drawable is set, a disk in circleColor is drawn filling the
 * view's width, and then the bitmap, clipped to a circle as wide as the bitmap, is drawn centered
 * on it. With no drawable, ImageView draws as usual. The drawable must be a BitmapDrawable,
 * because onDraw casts it.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jf.andaotong.R;

public class MyCircleView extends ImageView {

	private Paint paint = new Paint();
	private Rect destRect = new Rect();
	private Rect srcRect = new Rect();
	private int viewSize = 0;
	private int bitmapSize = 0;
	private int offset = 0;
	private Matrix matrix = new Matrix();
	/**
	 * The ring color is read from resources once, when the view is constructed.
	 */
	private final int circleColor = getResources().getColor(
			R.color.couponscolor);

	public MyCircleView(Context context) {
		super(context);
	}

	public MyCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Bitmap makeCircleBitmap(Bitmap bmp, int stroke) {
		// The offscreen bitmap is view-sized, and the circle is drawn first so that SRC_IN keeps
		// only the picture pixels inside it.
		Bitmap bitmap_text = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas_text = new Canvas(bitmap_text);

		paint.setAntiAlias(true);
		canvas_text.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		canvas_text.drawCircle(bitmapSize / 2, bitmapSize / 2, bitmapSize / 2,
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas_text.drawBitmap(bmp, srcRect, srcRect, paint);
		return bitmap_text;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			viewSize = getWidth();
			bitmapSize = bitmap.getWidth();
			// For example, a view 200 wide and a bitmap 160 wide give an offset of 20, leaving a
			// 20-pixel ring of circleColor around the picture.
			offset = (viewSize - bitmapSize) / 2;

			destRect.set(0, 0, viewSize, viewSize);
			srcRect.set(0, 0, bitmapSize, bitmapSize);

			matrix.setValues(new float[] { 1, 0, offset, 0, 1, offset, 0, 0, 1 });

			paint.setColor(circleColor);
			paint.setAntiAlias(true);
			canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2, paint);

			// Resetting the paint clears the ring color before it is reused; the second reset
			// removes the SRC_IN mode left on the paint by makeCircleBitmap.
			paint.reset();
			Bitmap circleBitmap = makeCircleBitmap(bitmap, 14);

			paint.reset();
			paint.setAntiAlias(true);
			canvas.drawBitmap(circleBitmap, matrix, paint);

		} else {
			super.onDraw(canvas);
		}
	}
}
