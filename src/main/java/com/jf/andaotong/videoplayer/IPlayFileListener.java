/*
 * Callback that hands one spot's audio file, names and photos to a player.
 */
package com.jf.andaotong.videoplayer;

import java.util.ArrayList;

public interface IPlayFileListener {
	public void playFileMP3(String spotName, String sceneName, String spotId, String mp3path, ArrayList spotPhotoList);
}
