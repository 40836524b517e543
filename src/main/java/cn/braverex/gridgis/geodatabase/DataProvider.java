package cn.braverex.gridgis.geodatabase;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.indexing.IGridNode;

import java.io.File;
import java.security.MessageDigest;

/**
 * The shared data source of the loaded map and the grid indexes declared in map.ini. The grid
 * files' content format is not defined by this code, so their nodes stay empty. The static
 * functions are the licence check of the map stores.
 */
public class DataProvider implements IDataProvider {
	private static DataProvider instance;
	public Grid[] grids;
	private String dataSource;
	private FileHeader fileHeader;

	public static class FileHeader {
		public IEnvelope fullExtent;
		public String mapName;
		public int distanceUnit;
	}

	/**
	 * One grid index file.
	 */
	public static class Grid {
		String file;
		IGridNode[] nodes = new IGridNode[0];

		public IGridNode[] getNodes() {
			return nodes;
		}
	}

	public static IDataProvider getDataProvider() {
		if (instance == null)
			instance = new DataProvider();
		return instance;
	}

	/**
	 * The format only tells the grid files' layouts apart, which this class does not read.
	 */
	@Override
	public void setDataSource(String path, int format) {
		dataSource = path;
	}

	@Override
	public void setGridIndexs(String[] files, float[] vmin, float[] vmax) {
		grids = new Grid[files.length];
		for (int i = 0; i < files.length; i++) {
			grids[i] = new Grid();
			grids[i].file = files[i];
		}
	}

	/**
	 * False when the data source or a grid index file is missing.
	 */
	@Override
	public boolean init() {
		if (dataSource == null || !new File(dataSource).exists())
			return false;
		for (int i = 0; grids != null && i < grids.length; i++)
			if (!new File(grids[i].file).exists())
				return false;
		fileHeader = new FileHeader();
		fileHeader.mapName = new File(dataSource).getName();
		return true;
	}

	@Override
	public FileHeader getFileHeader() {
		return fileHeader;
	}

	@Override
	public int getNodeCount() {
		int count = 0;
		for (int i = 0; grids != null && i < grids.length; i++)
			count += grids[i].nodes.length;
		return count;
	}

	@Override
	public IGridNode getNode(int index) {
		for (int i = 0; i < grids.length; i++) {
			if (index < grids[i].nodes.length)
				return grids[i].nodes[index];
			index -= grids[i].nodes.length;
		}
		return null;
	}

	@Override
	public String getDicPath() {
		return dataSource;
	}

	/**
	 * Machine code of this device and app, or "-1" when the Wi-Fi MAC cannot be read.
	 */
	public static String cxzvasf(TelephonyManager tm, String packageName) {
		String mac = aggewar();
		if (mac == null)
			return "-1";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((mac + packageName).getBytes("UTF-8"));
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 8; i++)
				code.append(String.format("%02X", digest[i]));
			return code.toString();
		} catch (Exception e) {
			return "-1";
		}
	}

	/**
	 * The part of the machine code that a licence file's name contains.
	 */
	public static String oyjhnd(TelephonyManager tm, String packageName) {
		String code = cxzvasf(tm, packageName);
		return code.length() > 8 ? code.substring(0, 8) : code;
	}

	/**
	 * Checks a licence for product (1 vector store, 8 raster). No licence key exists for this
	 * build, so it refuses: -1 when the machine code cannot be read, otherwise 0.
	 */
	public static int rewhnsgg(byte[] licence, TelephonyManager tm, String packageName, int product) {
		return "-1".equals(cxzvasf(tm, packageName)) ? -1 : 0;
	}

	/**
	 * The Wi-Fi MAC address, or null when it cannot be read.
	 */
	public static String aggewar() {
		try {
			WifiManager wm = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
