/*
 * Contract for a map. It keeps an ordered list of layers that can be added, removed, reordered and
 * looked up by position or name. It also holds a feature selection, a full extent, map scale, map
 * and distance units, zoom levels, label colour and per-file dictionary sizes. It can be
 * initialised from an extent or loaded from a file path.
 */
package cn.braverex.gridgis.gridMap;

import cn.braverex.gridgis.geodatabase.ISet;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.mapLayer.ILayer;

public interface IMap {
	void addLayer(ILayer layer);

	void addLayers(ILayer[] layers);

	void clearLayers();

	void clearSelection();

	void deleteLayer(ILayer layer);

	float getDefaultZoom();

	int getDicIndSizePerFile();

	int getDicSizePerFile();

	int getDistanceUnits();

	float getEagleSizeGene();

	float getEagleZoom();

	ISet getFeatureSelection();

	IEnvelope getFullExtent();

	int getLabelColor();

	ILayer getLayer(int index);

	ILayer getLayer(String layerName);

	int getLayerCount();

	ILayer[] getLayers();

	float getMapScale();

	int getMapUnits();

	String getName();

	byte getStartZoomIndex();

	float[] getZooms();

	void init(IEnvelope fullExtent);

	/**
	 * Reads a map.ini file; returns its extent, or null when it cannot be loaded.
	 */
	IEnvelope load(String pathName);

	IEnvelope load(String pathName, int originUnit);

	void moveLayer(ILayer layer, int newIndex);

	void setDistanceUnits(int units);

	void setFeatureSelection(ISet selection);

	void setMapScale(float scale);

	void setMapUnits(int units);

	void setName(String name);
}
