/*
 * Defines one public constant, an intent action name for the audio player.
 */
package com.jf.andaotong.mp3player.modal;

public class Constants {
	public final static String ACTION_AUDIO_PLAYER = "com.gistop.graceplayer.AUDIOPLAYER";
}
