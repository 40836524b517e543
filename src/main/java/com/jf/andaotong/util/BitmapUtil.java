/*
 * Loads, caches, resizes, reshapes and re-encodes Android bitmaps. A URL image is looked up by its
 * last path segment in a cache directory chosen by external storage state, and is fetched over
 * HTTP and saved as PNG only when that file is absent. A file image is decoded in two passes: a
 * bounds-only pass picks a sample size for a 480x800 target, and an optional loop then re-encodes
 * it as JPEG at falling quality until it is near 100 KB. The thumbnail, circle, rounded-corner and
 * zoom helpers multiply their size arguments by GlobalVar.density, and a result of zero or less
 * falls back to the source bitmap's own dimension.
 */
package com.jf.andaotong.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Base64;

import com.jf.andaotong.communal.GlobalVar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class BitmapUtil {

	/**
	 * Returns null without opening a connection when NetUtil reports no network, and null on a
	 * malformed URL, an I/O failure or undecodable content; because bitmap is assigned before the
	 * cache file is opened, a decoded image is still returned when writing the file fails.
	 */
	private static Bitmap downloadBitmap(String url, File file,Context context) {
		Bitmap bitmap = null;
		if (NetUtil.isConnnected(context)) {
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream out = null;
			try {
				URL uri = new URL(url);
				connection = (HttpURLConnection) uri.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
					out = new FileOutputStream(file.getPath());
					// PNG is lossless, so the quality value of 100 has no effect on the saved
					// file.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs in reverse order of opening (file, then response stream, then
				// connection), and each step is null-guarded so a failure partway still releases
				// whatever was opened.
				closeQuietly(out);
				closeQuietly(is);
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Accepts null and swallows IOException after printing it, so finally blocks that use it never
	 * throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String getImageCacheDir(Context context) {
		String dir = null;
		// Uses external storage only when it is mounted; otherwise the path is built under the
		// app's private files directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String cachPath = context.getPackageName() + "/cach/images/";
		if (sdCardExist) {
			dir = Environment.getExternalStorageDirectory().getPath() + "/apps_images/" + cachPath;
		} else {
			dir = context.getFilesDir().getPath() + "data/" + cachPath;
		}

		// mkdirs creates every missing parent directory; its result is not checked, and getPath
		// drops the trailing slash, so getBitmap joins the file name through the File constructor.
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getPath();
	}

	/**
	 * Encodes at JPEG quality 100, so any alpha channel is lost; Base64.DEFAULT inserts line
	 * breaks into the output.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		byte[] bitmapBytes = baos.toByteArray();
		return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	}

	 
	
	public static String byteArrayToString(ByteArrayOutputStream bitmapBaos){
		// Encodes whatever bytes the stream holds at call time, such as the result of
		// compressBitmap.
		byte[] bitmapBytes = bitmapBaos.toByteArray(); 
		return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	}
	/**
	 * 计算压缩比例值
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高宽
		final int height = options.outHeight;
		// outWidth and outHeight are filled only by an earlier decode, usually one with
		// inJustDecodeBounds set, so callers must run that first.
		final int width = options.outWidth;
		int inSampleSize = 1;
		// No sampling (1) when the image already fits; otherwise the larger rounded ratio wins.
		// Example: a 1920x1080 source with reqWidth 480 and reqHeight 800 gives heightRatio
		// round(1.35) = 1 and widthRatio round(4.0) = 4, so 4 is returned. Because of rounding, a
		// ratio below 1.5 still yields 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比例
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中较大的比例作为inSampleSize的值
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	
	/**
	 *
	 * 压缩的工具方法
	 * <p/>
	 * * @param image
	 */
	 public static ByteArrayOutputStream compressBitmap(Bitmap image) {
	    // The first encode is at quality 100; each loop pass clears the buffer and re-encodes 10
	    // points lower. Integer division means the loop continues only while the data is at least
	    // 101 * 1024 bytes, and it ends at quality 0 whatever the size, so at most 11 encodes
	    // occur. The caller owns the returned stream.
	    int options = 100;
	     ByteArrayOutputStream baos = new ByteArrayOutputStream();
	     image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    System.out.println("compressBmpFromBmp-->" + (baos.toByteArray().length / 1024f) + "kb");
	   while ( (baos.toByteArray().length / 1024) > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
	         baos.reset(); 
	         options -= 10;// 每次都减少10
	         image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
	   }
	
	     return baos;
	 }
	
	/**
	 * 把一个bitmap按质量压缩到一定程度
	 *
	 * @param image
	 */
	public static Bitmap compressBmpFromBmp(Bitmap image) {
		// Runs the same quality loop as compressBitmap, then decodes the final JPEG bytes into a
		// new bitmap. This shrinks the encoded size but keeps the pixel dimensions, and the input
		// bitmap is left unchanged.
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		System.out.println("compressBmpFromBmp-->" + (baos.toByteArray().length / 1024f) + "kb");
		while ( (baos.toByteArray().length / 1024) > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			System.out.println("compressBmpFromBmp-->" + (baos.toByteArray().length / 1024f) + "kb");
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// With null options the decoder uses its default pixel configuration.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 80 instead of 100, so at most 9 encodes (80 down to 0) run before the
		// bytes are written.
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while ((baos.toByteArray().length / 1024) > 100 && options > 0) {
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		FileOutputStream fos = null;
		// The file is written even if the data is still above the limit; write errors are printed
		// and swallowed, and the stream is closed in finally.
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * 从文件读取图片并按比例压缩图片的大小
	 *
	 * @param path
	 * @param compress
	 */
	public static Bitmap compressImageFromFile(String path, boolean compress) {
		// Two-pass decode: with inJustDecodeBounds set, decodeFile returns null and only fills the
		// size fields, which calculateInSampleSize reads.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
		 // Bounds are 480 wide by 800 tall. A 3000x4000 photo gives round(5.0) = 5 and round(6.25)
		 // = 6, so 6; the decoder may round a value that is not a power of two down to one.
		 newOpts.inSampleSize = calculateInSampleSize(newOpts, 480, 800);
		 System.out.println("newOpts.inSampleSize-->"+newOpts.inSampleSize);
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, newOpts);// 压缩好比例大小后再进行质量压缩
		// A path that cannot be decoded yields null whatever the compress flag; otherwise compress
		// selects the quality loop on top of the subsampling.
		if (compress && bitmap != null) {
			return compressBmpFromBmp(bitmap);
		} else {
			return bitmap;
		}
	}

	/**
	 * Same subsampled decode as the overload above, but in ARGB_8888, and returns the JPEG bytes
	 * from compressBitmap; the path must name a decodable image, because the decoded bitmap is
	 * passed straight to compressBitmap.
	 */
	public static ByteArrayOutputStream compressImageFromFile(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
		newOpts.inSampleSize = calculateInSampleSize(newOpts, 480, 800);
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, newOpts);// 压缩好比例大小后再进行质量压缩
		ByteArrayOutputStream baos = null;
		baos = compressBitmap(bitmap);
		return baos;
	}

	/**
	 * A BitmapDrawable yields its own backing bitmap rather than a copy. A NinePatchDrawable is
	 * rendered at its intrinsic size into a new bitmap, using ARGB_8888 unless it reports
	 * PixelFormat.OPAQUE. Any other drawable type yields null.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// Sets the drawable's bounds as a side effect, so it keeps intrinsic-size bounds after
			// this call.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * 得到缩略图
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 */
	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {

		// Sizes are scaled by density; for example, with density 2.0 a width of 50 becomes 100
		// pixels. ThumbnailUtils then scales and center-crops to exactly that size.
		width = (int) (width * GlobalVar.density);
		height = (int) (height * GlobalVar.density);
		// 如果未给定拉伸的宽高值，返回原始尺寸的图片。
		if (width <= 0) 
			width = bitmap.getWidth();
		if (height <= 0)
			height = bitmap.getHeight();
		
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	public static Bitmap extractThumbnail(String pathName, int width, int height) {

		// Decodes at full resolution before thumbnailing; an unreadable path returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);

		if (bitmap != null) {
			return extractThumbnail(bitmap, width, height);
		}

		return null;
	}

	/**
	 * 从缓存里读取图片
	 * 
	 * @param url
	 * @param context
	 */
	public static Bitmap getBitmap(String url, Context context) {
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		Bitmap bitmap = null;
		String cacheDirPath = getImageCacheDir(context);

		File fileCacheDir = new File(cacheDirPath, fileName);
		if (fileCacheDir.exists()) {
			bitmap = BitmapFactory.decodeFile(fileCacheDir.getPath());
		} else {
			bitmap = downloadBitmap(url, fileCacheDir,context);
		}
		return bitmap;
	}

	/**
	 * Expects a raw List of String URLs; URLs that yield no bitmap are dropped, so result
	 * positions can stop matching input positions.
	 */
	public static List getBitmap(List urls, Context context) {
		List result = new ArrayList();
		Bitmap bitmap = null;
		String url = null;
		for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
			url = (String) iterator.next();
			bitmap = BitmapUtil.getBitmap(url, context);
			if (bitmap != null) {
				result.add(bitmap);
			}
		}
		return result;
	}

	public static Bitmap getCircleBitmap(Bitmap bitmap, int picWidth, int picHeight) {
		picWidth = (int) (picWidth * GlobalVar.density);
		picHeight = (int) (picHeight * GlobalVar.density);
		// 如果未给定拉伸的宽高值，返回原始尺寸的图片。
		if (picWidth <= 0) 
			picWidth = bitmap.getWidth();
		if (picHeight <= 0)
			picHeight = bitmap.getHeight();
		Paint paint = new Paint();
		// The output is a square whose side is the smaller scaled dimension. Source and
		// destination rects are the same, so the top-left square of the source is used at 1:1. For
		// example, density 2 with 40x60 gives an 80x80 crop.
		int realWidth = picWidth <= picHeight ? picWidth : picHeight;
		Rect rect = new Rect(0, 0, realWidth, realWidth);
		Bitmap output = Bitmap.createBitmap(realWidth, realWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		paint.setAntiAlias(true);
		// Clears to transparent so pixels outside the circle stay transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		canvas.drawCircle(realWidth / 2, realWidth / 2, realWidth / 2, paint);
		// SRC_IN keeps bitmap pixels only where the circle has alpha, so the grey of the circle
		// never appears in the output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Draws a filled circle in color with diameter equal to the smaller scaled side, then overlays
	 * an inner circle image shifted by the scaled frame width. Example: density 2, frameWidth 3
	 * and 50x50 give a 100x100 output with a 100 px ring, an inner image of (50 - 6) * 2 = 88 px,
	 * and an offset of 6 px, which leaves a 6 px border.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int frameWidth, int picWidth, int picHeight, int color) {
		int frameOffset = (int) (frameWidth * GlobalVar.density);
		int outWidth = (int) (picWidth * GlobalVar.density);
		int outHeight = (int) (picHeight * GlobalVar.density);
		// 如果未给定拉伸的宽高值，返回原始尺寸的图片。
		if (outWidth <= 0) 
			outWidth = bitmap.getWidth();
		if (outHeight <= 0)
			outHeight = bitmap.getHeight();

		Paint paint = new Paint();
		int realWidth = outWidth <= outHeight ? outWidth : outHeight;
		// 内部圆形图片按边框宽度平移
		Matrix matrix = new Matrix();
		// A pure translation matrix: the identity plus frameOffset in the x and y translate slots.
		matrix.setValues(new float[] { 1, 0, frameOffset, 0, 1, frameOffset, 0, 0, 1 });

		Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);
		canvas.drawCircle(realWidth / 2, realWidth / 2, realWidth / 2, paint);

		// Uses the unscaled sizes because the nested getCircleBitmap applies density itself.
		int width = picWidth > picHeight ? picHeight : picWidth;
		// This paint has no transfer mode, so the inner image is drawn over the ring, and the
		// alpha of color also applies to that image.
		canvas.drawBitmap(getCircleBitmap(bitmap, width - frameWidth * 2, width - frameWidth * 2), matrix, paint);

		return output;
	}

	public static Bitmap getCircleBitmap(String pathName, int picWidth, int picHeight) {

		// The image is center-cropped to the requested size first, so the circle then covers the
		// whole thumbnail rather than a top-left crop.
		Bitmap bitmap = extractThumbnail(pathName, picWidth, picHeight);

		if (bitmap != null) {
			return getCircleBitmap(bitmap, picWidth, picHeight);
		}

		return null;
	}

	public static Bitmap getCircleBitmap(String pathName, int frameWidth, int picWidth, int picHeight, int color) {

		// The thumbnail is sized to the inner area (each side minus two frame widths), which
		// matches the inner circle size computed by the framed overload.
		Bitmap bitmap = extractThumbnail(pathName, picWidth - frameWidth * 2, picHeight - frameWidth * 2);

		if (bitmap != null) {
			return getCircleBitmap(bitmap, frameWidth, picWidth, picHeight, color);
		}

		return null;
	}

	/**
	 * Radius and sizes are scaled by density. A rounded rect is drawn first, and then each corner
	 * whose flag is false has its quarter of the canvas filled, making that corner square. For
	 * example, true, true, false, false rounds only the top corners.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int Radius, int picWidth, int picHeight, boolean upleft, boolean upright, boolean undleft, boolean undright) {
		picWidth = (int) (picWidth * GlobalVar.density);
		picHeight = (int) (picHeight * GlobalVar.density);
		Radius = (int) (Radius * GlobalVar.density);
		// 如果未给定拉伸的宽高值，返回原始尺寸的图片。
		if (picWidth <= 0) 
			picWidth = bitmap.getWidth();
		if (picHeight <= 0)
			picHeight = bitmap.getHeight();

		Bitmap output = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, picWidth, picHeight);
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(rectF, Radius, Radius, paint);
		if (!upleft) {
			canvas.drawRect(0, 0, picWidth / 2, picHeight / 2, paint);
		}

		if (!upright) {
			canvas.drawRect(picWidth / 2, 0, picWidth, picHeight / 2, paint);
		}

		if (!undleft) {
			canvas.drawRect(0, picHeight / 2, picWidth / 2, picHeight, paint);
		}

		if (!undright) {
			canvas.drawRect(picWidth / 2, picHeight / 2, picWidth, picHeight, paint);
		}

		// SRC_IN keeps bitmap pixels only inside the painted mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Drawn at the origin without scaling, so a source larger than the output is cropped at
		// its right and bottom, and a smaller one leaves transparent area.
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return output;
	}

	/**
	 * 圆角图片
	 * 
	 * @param pathName
	 * @param Radius
	 * @param picWidth
	 * @param picHeight
	 * @param upleft
	 * @param upright
	 * @param undleft
	 * @param undright
	 */
	public static Bitmap getRoundedCornerBitmap(String pathName, int Radius, int picWidth, int picHeight, boolean upleft, boolean upright, boolean undleft, boolean undright) {

		// Decodes at full resolution; an unreadable path returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);

		if (bitmap != null) {
			return getRoundedCornerBitmap(bitmap, Radius, picWidth, picHeight, upleft, upright, undleft, undright);
		}

		return null;
	}

	/**
	 * 拉伸图片
	 * 
	 * @param context
	 * @param name
	 * @param picWidth
	 * @param picHeight
	 */
	public static Bitmap zoomImg(Context context, String name, int picWidth, int picHeight) {
		// name is a path inside the app's assets; an IOException or undecodable content returns
		// null, and the stream is closed in every case.
		Bitmap bitmap;
		InputStream is = null;
		try {

			is = context.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is);

			if (bitmap != null) {

				return zoomImg(bitmap, picWidth, picHeight);
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return null;

	}

	public static Bitmap zoomImg(Bitmap picImg, int picWidth, int picHeight) {
		// Scales each axis on its own to the exact target, so the aspect ratio can change.
		// Example: density 1.5 with a 100x50 target on a 300x300 source gives 150x75 and scale
		// factors 0.5 and 0.25. The final true argument enables filtering while scaling.
		picWidth = (int) (picWidth * GlobalVar.density);
		picHeight = (int) (picHeight * GlobalVar.density);
		// 如果未给定拉伸的宽高值，返回原始尺寸的图片。
		if (picWidth <= 0) 
			picWidth = picImg.getWidth();
		if (picHeight <= 0)
			picHeight = picImg.getHeight();

		int oldHeight = picImg.getHeight();
		int oldWidth = picImg.getWidth();
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片的动作
		matrix.postScale((float) picWidth / (float) oldWidth, (float) picHeight / (float) oldHeight);

		return Bitmap.createBitmap(picImg, 0, 0, oldWidth, oldHeight, matrix, true);
	}

	public static Bitmap zoomImg(String pathName, int picWidth, int picHeight) {

		// Decodes at full resolution before scaling; an unreadable path returns null.
		Bitmap oldBitmap = BitmapFactory.decodeFile(pathName);
		if (oldBitmap != null) {
			return zoomImg(oldBitmap, picWidth, picHeight);
		} else {
			return null;
		}

	}
}
