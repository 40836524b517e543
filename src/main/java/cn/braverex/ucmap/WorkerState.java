package cn.braverex.ucmap;

/**
 * A paused worker is idle and takes the next request.
 */
enum WorkerState {
	PAUSED, RUNNING
}
