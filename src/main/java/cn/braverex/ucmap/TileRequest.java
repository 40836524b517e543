/*
 * A tile, its listener and screen position, which TileWorker.process copies as soon as it receives
 * the request.
 */
package cn.braverex.ucmap;

final class TileRequest {
	Tile tile;
	TileListener listener;
	int param;
	int x, y;

	TileRequest() {
	}

	TileRequest(Tile tile, TileListener listener, int param, int x, int y) {
		this.tile = tile;
		this.listener = listener;
		this.param = param;
		this.x = x;
		this.y = y;
	}
}
