package cn.braverex.gridgis.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import cn.braverex.gridgis.util.Image;

/**
 * A marker drawn as a picture centred on the point. The picture turns with the marker's angle.
 */
public class PictureMarkerSymbol extends MarkerSymbol implements IPictureMarkerSymbol {
	private Image picture;
	private Image reversePicture;

	public PictureMarkerSymbol(float size, float angle, int color, float xOffset, float yOffset,
			Image picture) {
		super(size, angle, color, xOffset, yOffset);
		this.picture = picture;
		if (angle != 0)
			picture.setAngle(angle);
	}

	@Override
	public void setAngle(float angle) {
		super.setAngle(angle);
		picture.setAngle(angle);
	}

	@Override
	public Image getPicture() {
		return picture;
	}

	/**
	 * The picture with its colours inverted, built on first use. Without a bitmap the picture
	 * itself is returned.
	 */
	@Override
	public Image getReversePicture() {
		Bitmap bitmap = picture.getBitmap();
		if (reversePicture == null && bitmap != null) {
			Bitmap reversed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(new float[] { -1, 0, 0, 0, 255, 0, -1,
					0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 }));
			new Canvas(reversed).drawBitmap(bitmap, 0, 0, paint);
			reversePicture = new Image(reversed);
		}
		return reversePicture == null ? picture : reversePicture;
	}
}
