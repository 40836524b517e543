package cn.braverex.ucmap;

/**
 * Holds one worker of a TileLoader.
 */
final class TileLoader$Thread_Param {
	TileWorker _thread;

	TileLoader$Thread_Param(TileLoader loader, TileWorker thread) {
		_thread = thread;
	}

	TileLoader$Thread_Param(TileLoader loader) {
	}
}
