package cn.braverex.ucmap;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.util.Image;

/**
 * One tile of a level. row 0 is the top row; num is row * columns + col. image is null until the
 * tile is loaded.
 */
final class Tile {
	Image image;
	IEnvelope mbr;
	long lastModified = -1;
	String url;
	int num, row, col;
	// the zoom level the tile was requested at, under which its download is cached
	byte zoomIndex;

	Tile(int row, int col, int num, IEnvelope mbr) {
		this.row = row;
		this.col = col;
		this.num = num;
		this.mbr = mbr;
	}
}
