package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.indexing.IGridNode;

public interface IDataProvider {
	/**
	 * format 1000 is the "main.map" layout; the directory of path holds the map's data files.
	 */
	void setDataSource(String path, int format);

	void setGridIndexs(String[] files, float[] vmin, float[] vmax);

	boolean init();

	DataProvider.FileHeader getFileHeader();

	int getNodeCount();

	IGridNode getNode(int index);

	/**
	 * The data source path; callers use its directory.
	 */
	String getDicPath();
}
