/*
 * Decodes the image file whose path is the ImageView's tag off the main thread. When cornerRadius
 * is above zero it rounds the image with BitmapUtil, and it shows the result in onPostExecute. The
 * bitmap is kept in a field so that bmRecycle can free it later.
 */
package com.jf.andaotong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

/**
 * 从ImageView的tag中的文件路径异步加载图片并显示，可设置圆角
 */
public class SetImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView targetView;
	Bitmap bitmap = null;
	int cornerRadius = 0;

	public SetImageTask(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	public SetImageTask(
			Bitmap bmp,int cornerRadius) {
		bitmap = bmp;
		this.cornerRadius = cornerRadius;
	}
	
	public void bmRecycle(){
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		ImageView view = views[0];
		// With no tag, the bitmap given to the constructor, or null, is shown instead.
		if (view.getTag() != null) {
			try {
				bitmap = BitmapFactory.decodeFile(view.getTag().toString());
				if (cornerRadius > 0 && bitmap != null) {
					bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, cornerRadius,
							0, 0, true, true, false, false);
				}
			} catch (Exception e) {
				Log.v("img", e.getMessage());
				targetView = view;
				return null;
			}
		}
		targetView = view;
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		targetView.setImageBitmap(result);
		targetView = null;
	}
}
