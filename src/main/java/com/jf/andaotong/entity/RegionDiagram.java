/*
 * Holds a region's diagram file name, image density and the spots drawn on it, filled through
 * setters and read through getters.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A density of 0 means unknown; the images decoder then assumes 2.0.
 */
public class RegionDiagram implements Serializable {
	private static final long serialVersionUID = 5742906688715770384L;

	private String regionId = null;
	private String regionName = null;
	private String diagramFileName = null;
	/**
	 * setDensity stores any value unchecked, including 0 or a negative number.
	 */
	private float density = 0f;
	/**
	 * Null until setSpots is called. The list passed in is stored itself, so later changes to it
	 * show here.
	 */
	private List<RegionDiagramSpot> spots = null;

	public float getDensity() {
		return density;
	}

	public String getDiagramFileName() {
		return diagramFileName;
	}

	public List<RegionDiagramSpot> getSpots() {
		return spots;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setDiagramFileName(String diagramFileName) {
		this.diagramFileName = diagramFileName;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setSpots(List<RegionDiagramSpot> spots) {
		this.spots = spots;
	}
}
