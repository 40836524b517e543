package com.jf.andaotong.communal;

/**
 * Tracks one file download: name, url, local path, a download id, a list position, spot and scenic
 * names, total size and a percent value. equalDownloadId and equalPosition let a caller scan a
 * collection of these and pick the record matching a download id or a list position.
 */
public class DownloadFileDoc {
	private String filename = "";
	private String url = "";
	private String filePath = "";
	/**
	 * -1 marks that no download id has been assigned yet, so equalDownloadId(-1) matches every
	 * record that was never given one.
	 */
	private long downloadId = -1;
	
	private int position = 0;
	
	private String spotId = "";
	private String scenicName = "";
	/**
	 * Has no initializer, so it reads 0 until setFileSize runs.
	 */
	private long fileSize; 
	private int percent = 0;
	
	public boolean equalDownloadId(long downId) {
		return (downloadId == downId);
	}
	
	public boolean equalPosition(int pos) {
		return (position == pos);
	}
	
	public long getDownloadId() {
		return downloadId;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public int getPercent() {
		return percent;
	}
	
	public int getPosition() {
		return position;
	}
	
	public String getScenicName() {
		return scenicName;
	}

	public String getSpotId() {
		return spotId;
	}
	
	public String getUrl() {
		return url;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(long fileSize){
		this.fileSize = fileSize;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}


	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
