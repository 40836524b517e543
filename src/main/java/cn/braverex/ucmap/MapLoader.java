package cn.braverex.ucmap;

import android.telephony.TelephonyManager;

import cn.braverex.gridgis.geodatabase.DataProvider;

/**
 * Checks the licence of a tiled layer and works out its levels.
 */
public class MapLoader {
	/**
	 * The OpenSourceMap XML whose center line saveMapVisibleBounds rewrites.
	 */
	public static String XMLPathName;

	/**
	 * Returns the map units per pixel of each level, level 0 the widest, or null when the licence
	 * is not valid for raster layers. resolution is the number of tiles across the extent at
	 * level 0, and each level halves the units per pixel. The first and sixth arguments are null
	 * at every call, and unit is not needed here.
	 */
	public static float[] initLayer(Object reserved, float minX, float minY, float maxX,
			float maxY, Object reserved2, int zoomNum, int tileWidth, int tileHeight,
			float resolution, byte unit, byte[] licence, String url, TelephonyManager tm,
			String packageName) {
		if (!licensed(licence, tm, packageName))
			return null;
		float[] levels = new float[zoomNum];
		for (int i = 0; i < zoomNum; i++)
			levels[i] = (maxX - minX) / (resolution * tileWidth) / (1 << i);
		return levels;
	}

	/**
	 * A raster licence counts its days left; none left, or an error, is no licence.
	 */
	static boolean licensed(byte[] licence, TelephonyManager tm, String packageName) {
		return licence != null && DataProvider.rewhnsgg(licence, tm, packageName, 8) > 0;
	}
}
