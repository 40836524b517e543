/*
 * Parses an incoming comma-separated notice into the voice category, commentary file, spot id,
 * reachable-spot code and guiding file. isMp3 and isMp4 tell from the extension whether either
 * file is MP3 or MP4. Fields absent from a message keep their previous or default values.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

/**
 * 媒体文件通知类
 */
public class MediaFileNotice extends Receiver {
	private int		voiceCategory	= 1;		// 语音种类
	
	private String	mediaFile		= "";		// 解说文件
	private String	spotId			= "";		// 景点ID
	private String	direction		= "";		// 可通往的景点Hex编码
	private String	guidingFile		= "";		// 景点识别引导文件
	private boolean	arrived			= false;	// 到达标志
	
	public MediaFileNotice() {
	}
	
	public MediaFileNotice(int type, int optionFlags) {
		super(type, optionFlags);
	}
	
	public MediaFileNotice(int type, int optionFlags, int voiceCategory, String mediaFile, String spotId,
	        String direction, String guidingFile, boolean arrived) {
		super(type, optionFlags);
		this.voiceCategory = voiceCategory;
		this.mediaFile = mediaFile;
		this.spotId = spotId;
		this.direction = direction;
		this.guidingFile = guidingFile;
		this.arrived = arrived;
	}
	
	public MediaFileNotice(int voiceCategory, String mediaFile, String spotId, String direction, String guidingFile,
	        boolean arrived) {
		super();
		this.voiceCategory = voiceCategory;
		this.mediaFile = mediaFile;
		this.spotId = spotId;
		this.direction = direction;
		this.guidingFile = guidingFile;
		this.arrived = arrived;
	}
	
	public MediaFileNotice(String mediaFile) {
		super();
		this.voiceCategory = 1;
		this.mediaFile = mediaFile;
		this.spotId = "";
		this.direction = "";
		this.arrived = false;
	}
	
	// 获取到达标志
	public boolean getArrived() {
		return arrived;
	}
	
	// 获取景点可通往的景点Hex编码
	public String getDirection() {
		return direction;
	}
	
	// 获取景点识别引导文件
	public String getGuidingFile() {
		return guidingFile;
	}
	
	// 获取解说文件
	public String getMediaFile() {
		return mediaFile;
	}
	
	// 获取景点ID
	public String getSpotId() {
		return spotId;
	}
	
	// 获取语音种类
	public int getVoiceCategory() {
		return voiceCategory;
	}
	
	public boolean isMp3() {
		// The suffix check is case-sensitive, so ".MP3" does not match.
		return mediaFile.endsWith(".mp3") || guidingFile.endsWith(".mp3");
	}
	
	public boolean isMp4() {
		return mediaFile.endsWith(".mp4") || guidingFile.endsWith(".mp4");
	}
	
	// 分析字符串
	@Override
	public boolean parseString(String inputString) {
		boolean isSuccess = false;
		// Input must not be null; an empty string returns false without touching any field.
		if (inputString.length() <= 0)
			return isSuccess;
		// split drops trailing empty fields, so "1,a.mp3,,," yields two parts, and spotId,
		// direction and guidingFile stay as they were.
		String[] strings = inputString.split(",");
		// At least the category and one file field are needed, so text with no comma returns
		// false.
		if (strings.length <= 1)
			return isSuccess;
		// A non-numeric category keeps the previous voiceCategory rather than failing the parse.
		if (Utilities.isInteger(strings[0]))
			voiceCategory = Integer.parseInt(strings[0]);
		String theFile = strings[1].trim();
		// Success needs a non-empty commentary or guiding file. For example, "2,intro.mp3,S01,0A"
		// sets category 2, mediaFile intro.mp3, spotId S01 and direction 0A, leaves guidingFile
		// unchanged, and returns true.
		if (!theFile.isEmpty()) {
			mediaFile = theFile;
			isSuccess = true;
		}
		if (strings.length > 2)
			spotId = strings[2].trim();
		if (strings.length > 3)
			direction = strings[3].trim();
		if (strings.length > 4) {
			theFile = strings[4].trim();
			if (!theFile.isEmpty()) {
				guidingFile = theFile;
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	// 设置到达标志
	public void setArrived(boolean arrived) {
		this.arrived = arrived;
	}
	
	// 设置景点可通往的景点Hex编码
	public void setDirection(String direction) {
		this.direction = direction;
	}
	
	// 设置景点识别引导文件
	public void setGuidingFile(String guidingFile) {
		this.guidingFile = guidingFile;
	}
	
	// 设置解说文件
	public void setMediaFile(String mediaFile) {
		this.mediaFile = mediaFile;
	}
	
	// 设置景点ID
	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}
	
	// 设置语音种类
	public void setVoiceCategory(int voiceCategory) {
		this.voiceCategory = voiceCategory;
	}
}
