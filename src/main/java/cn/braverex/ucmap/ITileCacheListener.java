package cn.braverex.ucmap;

/**
 * Handed to TileLayer.cacheTiles by the caller of a bulk download.
 */
public interface ITileCacheListener {
}
