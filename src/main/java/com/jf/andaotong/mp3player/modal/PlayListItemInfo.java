/*
 * A mutable pair of a display title and a media path, forming one entry of the play list that
 * PlayService plays by index.
 */
package com.jf.andaotong.mp3player.modal;

public class PlayListItemInfo {
	private String title;
	private String url;
	
	public PlayListItemInfo(String title,String url) {
		this.title = title;
		this.url = url;
	}
	
	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
