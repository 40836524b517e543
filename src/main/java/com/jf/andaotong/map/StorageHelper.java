/*
 * Returns the device's storage volume paths from StorageManager's getVolumePaths. If the lookup or
 * the call fails, for example because the method is absent, the exception is printed and null is
 * returned.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.os.storage.StorageManager;

public class StorageHelper
{
  public static String[] getStoragePaths(Context context)
  {
    String[] volumePaths = null;
    try
    {
      // getVolumePaths is hidden, so it is called by reflection
      volumePaths = (String[])StorageManager.class.getDeclaredMethod("getVolumePaths", new Class[0]).invoke((StorageManager)context.getSystemService("storage"), new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return volumePaths;
  }
}
