package com.jf.andaotong.entity;

import java.util.Map;

/**
 * The total video count and the first videos of each type (type → list of RegionVideo).
 */
public class RegionVideosHeader {

	private int videoCount = 0;
	private Map headerRegionVideos = null;

	public RegionVideosHeader() {
	}

	public Map getHeaderRegionVideos() {
		return headerRegionVideos;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setHeaderRegionVideos(Map headerRegionVideos) {
		this.headerRegionVideos = headerRegionVideos;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
}
