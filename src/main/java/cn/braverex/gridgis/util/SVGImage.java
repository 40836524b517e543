/*
 * Renders an SVG into a bitmap with separate x and y scale factors and a rotation in degrees,
 * sizing the bitmap to hold the whole rotated image. Each constructor parses the SVG, optionally
 * swapping one colour for another. It then rotates the four corners of the scaled bounds to find
 * their extent and draws the parsed picture shifted by the minimum corner. transform redraws the
 * stored picture with new factors, without reparsing. A static helper returns the parsed geometric
 * objects with an outer rectangle first. bm, width, height, rate and fileName are inherited
 * fields.
 */
package cn.braverex.gridgis.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 矢量图标，适合View
 */
public class SVGImage extends Image {
	private float rateX, rateY; // 宽度、高度拉伸比率，1就是原始比率
	private float angle; // 角度
	/**
	 * Size of the parsed SVG bounds before scaling, truncated to whole units.
	 */
	private float originalWidth, originalHeight; // 原始宽度高度
	private int originalColor, replaceColor;
	/**
	 * Kept so that transform can redraw without parsing again.
	 */
	private Picture picture;

	/**
	 * 从输入流读取SVG
	 * 
	 * @param stream
	 *            SVG数据流
	 * @param originalColor
	 *            替换颜色
	 * @param replaceColor
	 *            新的颜色
	 */
	public SVGImage(InputStream stream, float rateX, float rateY, float angle,
			int originalColor, int replaceColor) {
		this.rateX = rateX;
		this.rateY = rateY;
		this.angle = angle;
		this.originalColor = originalColor;
		this.replaceColor = replaceColor;

		try {
			SVGParser2 p = SVGParser2.parse(stream, originalColor, replaceColor);
			// The cast truncates, so bounds 10.7 wide are stored as 10.
			originalWidth = (int) (p.getBounds().right - p.getBounds().left);
			originalHeight = (int) (p.getBounds().bottom - p.getBounds().top);
			
			// The extent starts at zero, and rotation is about the origin, where the top-left
			// corner stays, so (0,0) always lies inside the box.
			float minX = 0, minY = 0, maxX = 0, maxY = 0;
			float x, y, x1, y1, x2, y2, x3, y3, temp;
			x = 0;
			y = 0;// 左上角
			x1 = originalWidth * rateX;
			y1 = 0;// 右上角
			x2 = originalWidth * rateX;
			y2 = originalHeight * rateY;// 右下角
			x3 = 0;
			y3 = originalHeight * rateY;// 左下角
			if (angle != 0) {// 有角度
				// The corners use the same rotation as Canvas.rotate. For example, a 100x50 image
				// at 90 degrees has corners at about (0,0), (0,100), (−50,100) and (−50,0). That
				// gives minX −50 and a 50x100 bitmap.
				float cosA = (float) Math.cos(angle / 180 * Math.PI);
				float sinA = (float) Math.sin(angle / 180 * Math.PI);

				temp = x1 * cosA - y1 * sinA;// 右上角
				y1 = x1 * sinA + y1 * cosA;
				x1 = temp;
				temp = x2 * cosA - y2 * sinA;// 右下角
				y2 = x2 * sinA + y2 * cosA;
				x2 = temp;
				temp = x3 * cosA - y3 * sinA;// 左下角
				y3 = x3 * sinA + y3 * cosA;
				x3 = temp;
				temp = x * cosA - y * sinA;// 左上角
				y = x * sinA + y * cosA;
				x = temp;
			}
			if (x < minX)
				minX = x;
			if (x > maxX)
				maxX = x;
			if (x1 < minX)
				minX = x1;
			if (x1 > maxX)
				maxX = x1;
			if (x2 < minX)
				minX = x2;
			if (x2 > maxX)
				maxX = x2;
			if (x3 < minX)
				minX = x3;
			if (x3 > maxX)
				maxX = x3;

			if (y < minY)
				minY = y;
			if (y > maxY)
				maxY = y;
			if (y1 < minY)
				minY = y1;
			if (y1 > maxY)
				maxY = y1;
			if (y2 < minY)
				minY = y2;
			if (y2 > maxY)
				maxY = y2;
			if (y3 < minY)
				minY = y3;
			if (y3 > maxY)
				maxY = y3;

			// The casts truncate. createBitmap rejects a zero width or height with an exception,
			// which the catch below only prints.
			this.width = (int) (maxX - minX);
			this.height = (int) (maxY - minY);
			bm = Bitmap.createBitmap(this.width, this.height,
					Bitmap.Config.ARGB_8888);

			picture = p.getPicture();
			//绘制Bitmap
			Canvas canvas = new Canvas();
			canvas.setBitmap(bm);
			canvas.save();

			// The canvas applies these steps to each drawn point in reverse order. A point is
			// scaled, then rotated, then shifted by the negative minimum, so the rotated box
			// starts at the bitmap's (0,0).
			canvas.translate(-minX, -minY);
			canvas.rotate(angle);// 先旋转
			canvas.scale(rateX, rateY);
			canvas.drawPicture(picture);

			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rate = 0;
	}

	/**
	 * 短路径文件
	 * 
	 * @param path
	 */
	public SVGImage(String path, float rateX, float rateY, float angle) {
		this(path, rateX, rateY, angle, 0, 0);
	}

	/**
	 * 短路径SVG文件
	 * 
	 * @param path
	 *            短路径文件
	 * @param originalColor
	 *            替换颜色
	 * @param replaceColor
	 *            新的颜色
	 */
	public SVGImage(String path, float rateX, float rateY, float angle,
			int originalColor, int replaceColor) {
		// Keeps only the text after the last separator. A path with no separator gives index 0, so
		// the whole string is kept.
		fileName = path.substring(path.lastIndexOf(File.separatorChar) + 1,
				path.length());
		this.rateX = rateX;
		this.rateY = rateY;
		this.angle = angle;
		this.originalColor = originalColor;
		this.replaceColor = replaceColor;

		try {
			SVGParser2 p;
			// The file stream is closed as soon as parsing ends, before any drawing.
			try (FileInputStream fis = new FileInputStream(path)) {
				p = SVGParser2.parse(fis, originalColor, replaceColor);
			}
			// From here on, the sizing and drawing match the stream constructor.
			originalWidth = (int) (p.getBounds().right - p.getBounds().left);
			originalHeight = (int) (p.getBounds().bottom - p.getBounds().top);
			
			float minX = 0, minY = 0, maxX = 0, maxY = 0;
			float x, y, x1, y1, x2, y2, x3, y3, temp;
			x = 0;
			y = 0;// 左上角
			x1 = originalWidth * rateX;
			y1 = 0;// 右上角
			x2 = originalWidth * rateX;
			y2 = originalHeight * rateY;// 右下角
			x3 = 0;
			y3 = originalHeight * rateY;// 左下角
			if (angle != 0) {// 有角度
				float cosA = (float) Math.cos(angle / 180 * Math.PI);
				float sinA = (float) Math.sin(angle / 180 * Math.PI);

				temp = x1 * cosA - y1 * sinA;// 右上角
				y1 = x1 * sinA + y1 * cosA;
				x1 = temp;
				temp = x2 * cosA - y2 * sinA;// 右下角
				y2 = x2 * sinA + y2 * cosA;
				x2 = temp;
				temp = x3 * cosA - y3 * sinA;// 左下角
				y3 = x3 * sinA + y3 * cosA;
				x3 = temp;
				temp = x * cosA - y * sinA;// 左上角
				y = x * sinA + y * cosA;
				x = temp;
			}
			if (x < minX)
				minX = x;
			if (x > maxX)
				maxX = x;
			if (x1 < minX)
				minX = x1;
			if (x1 > maxX)
				maxX = x1;
			if (x2 < minX)
				minX = x2;
			if (x2 > maxX)
				maxX = x2;
			if (x3 < minX)
				minX = x3;
			if (x3 > maxX)
				maxX = x3;

			if (y < minY)
				minY = y;
			if (y > maxY)
				maxY = y;
			if (y1 < minY)
				minY = y1;
			if (y1 > maxY)
				maxY = y1;
			if (y2 < minY)
				minY = y2;
			if (y2 > maxY)
				maxY = y2;
			if (y3 < minY)
				minY = y3;
			if (y3 > maxY)
				maxY = y3;

			this.width = (int) (maxX - minX);
			this.height = (int) (maxY - minY);
			bm = Bitmap.createBitmap(this.width, this.height,
					Bitmap.Config.ARGB_8888);

			picture = p.getPicture();
			//绘制Bitmap
			Canvas canvas = new Canvas();
			canvas.setBitmap(bm);
			canvas.save();

			canvas.translate(-minX, -minY);
			canvas.rotate(angle);// 先旋转
			canvas.scale(rateX, rateY);
			canvas.drawPicture(picture);

			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rate = 0;
	}

	/**
	 * 获取SVG中的几何对象，第一个为外框矩形。
	 * 
	 * @param is
	 *            SVG数据流
	 * @param originalColor
	 * @param replaceColor
	 * @return 解析失败时返回null
	 */
	public static SVGObject[] getSVGObjects(InputStream is, int originalColor,
			int replaceColor) {
		// Slot 0 holds a rectangle sized to the parsed bounds, and the parsed objects follow from
		// slot 1, so the array is one longer than p.objects. Any exception, including one from a
		// null parse result, gives null.
		SVGObject[] objs = null;
		try {
			SVGParser2 p = SVGParser2.parseObjects(is, originalColor,
					replaceColor);
			// 外框
			objs = new SVGObject[p.objects.length + 1];
			System.arraycopy(p.objects, 0, objs, 1, p.objects.length);
			objs[0] = new SVGRect(0, 0, p.getBounds().right
					- p.getBounds().left, p.getBounds().bottom
					- p.getBounds().top, 0, 0);
		} catch (Exception e) {
			objs = null;
		}
		return objs;
	}

	@Override
	public float getAngle() {
		return angle;
	}

	/** 返回原始颜色 */
	public int getOriginalColor() {
		return originalColor;
	}

	public float getOriginalHeight() {
		return originalHeight;
	}

	public float getOriginalWidth() {
		return originalWidth;
	}

	public Picture getPicture() {
		return picture;
	}

	public float getRateX() {
		return rateX;
	}

	public float getRateY() {
		return rateY;
	}

	/** 返回替换后的颜色 */
	public int getReplaceColor() {
		return replaceColor;
	}

	/**
	 * 改变渲染参数
	 * 
	 * @param rateX
	 * @param rateY
	 * @param angle
	 */
	public void transform(float rateX, float rateY, float angle) {
		// Reuses the stored picture and original size, so it relies on a constructor having parsed
		// successfully.
		this.rateX = rateX;
		this.rateY = rateY;
		this.angle = angle;
		// The bitmap is sized from the rotated bounding box of the scaled image, as in the
		// constructors.
		float cosA = (float) Math.cos(angle / 180 * Math.PI);
		float sinA = (float) Math.sin(angle / 180 * Math.PI);
		float w = originalWidth * rateX, h = originalHeight * rateY;
		// These are the constructors' four rotated corners written inline: (0,0), (w·cos, w·sin),
		// (w·cos − h·sin, w·sin + h·cos) and (−h·sin, h·cos). At 0 degrees they reduce to the
		// unrotated box.
		float minX = Math.min(Math.min(0, w * cosA), Math.min(w * cosA - h * sinA, -h * sinA));
		float maxX = Math.max(Math.max(0, w * cosA), Math.max(w * cosA - h * sinA, -h * sinA));
		float minY = Math.min(Math.min(0, w * sinA), Math.min(w * sinA + h * cosA, h * cosA));
		float maxY = Math.max(Math.max(0, w * sinA), Math.max(w * sinA + h * cosA, h * cosA));
		width = (int) (maxX - minX);
		height = (int) (maxY - minY);
		// The old bitmap is recycled before it is replaced, so nothing may draw the previous bm
		// after this call.
		if (bm != null)
			bm.recycle();
		bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas();
		canvas.setBitmap(bm);
		canvas.save();

		// Scale first, then rotate about the origin, then shift by the minimum, as in the
		// constructors.
		canvas.translate(-minX, -minY);
		canvas.rotate(angle);
		canvas.scale(rateX, rateY);
		canvas.drawPicture(picture);
		canvas.restore();
	}
}
