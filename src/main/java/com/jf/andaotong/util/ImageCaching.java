/*
 * Saves a BitmapDrawable to disk on a background thread as a PNG at quality 100. The constructor
 * rejects a null drawable and empty folder or file names. run creates the folder, opens folderPath
 * plus separator plus fileName, and writes through compressBitmap. Failures are logged under the
 * "ImageCaching" tag rather than thrown, and run ignores the boolean outcome.
 */
package com.jf.andaotong.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageCaching extends Thread
{
  /**
   * Checked once in run, under the object lock, before saving; quit sets it.
   */
  private boolean quitting = false;
  private BitmapDrawable drawable = null;
  private String folderPath = null;
  private String fileName = null;

  public ImageCaching(BitmapDrawable drawable, String folderPath, String fileName)
  {
    if (drawable == null)
      throw new NullPointerException("缓存的图像无效");
    if (folderPath == null || folderPath.length() <= 0)
      throw new IllegalArgumentException("缓存的图像文件夹路径无效");
    if (fileName == null || fileName.length() <= 0)
      throw new IllegalArgumentException("缓存的图像文件名无效");
    this.drawable = drawable;
    this.folderPath = folderPath;
    this.fileName = fileName;
  }

  /**
   * Returns false instead of throwing when compressing or flushing fails; closing the buffered
   * stream also closes out.
   */
  private boolean compressBitmap(Bitmap bitmap, OutputStream out)
  {
    if (bitmap == null)
      throw new NullPointerException("缓存的Bitmap无效");
    if (out == null)
      throw new NullPointerException("缓存的OutputStream无效");

    boolean sucessful = true;

    try
    {
      BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOut);
      bufferedOut.flush();
      bufferedOut.close();
    }
    catch (Exception exp)
    {
      sucessful = false;
      Log.e("ImageCaching", "缓存Bitmap失败，" + exp.getMessage());
    }

    return sucessful;
  }

  private boolean saveImage(BitmapDrawable drawable, String folderPath, String fileName)
  {
    if (drawable == null)
      throw new NullPointerException("缓存的图像无效");
    if (folderPath == null || folderPath.length() <= 0)
      throw new IllegalArgumentException("缓存的图像文件夹路径无效");
    if (fileName == null || fileName.length() <= 0)
      throw new IllegalArgumentException("缓存的图像文件名无效");

    boolean sucessful = true;

    try
    {
      Bitmap bitmap = drawable.getBitmap();
      File folder = new File(folderPath);
      // mkdirs returns false when the folder already exists, so its result is ignored; a folder
      // that cannot be made surfaces as the FileOutputStream exception below.
      folder.mkdirs();
      FileOutputStream out = new FileOutputStream(folderPath + File.separator + fileName);
      // Example: folderPath "/a" and fileName "b.png" write to "/a/b.png".
      sucessful = compressBitmap(bitmap, out);
      out.close();
    }
    catch (Exception exp)
    {
      sucessful = false;
      Log.e("ImageCaching", "缓存图像失败，" + exp.getMessage());
    }

    return sucessful;
  }

  public void quit()
  {
    synchronized (this)
    {
      quitting = true;
    }
  }

  @Override
  public void run()
  {
    quitting = false;
    super.run();
    synchronized (this)
    {
      if (quitting)
      {
        quitting = false;
        return;
      }
    }
    // 缓存图像
    saveImage(drawable, folderPath, fileName);
  }
}
