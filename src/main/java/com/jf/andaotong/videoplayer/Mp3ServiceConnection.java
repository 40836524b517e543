/*
 * When the play service binds, stores it on the activity and prepares playback from one of three
 * states. A pending play request restarts the static playlist from item 0. An already-playing
 * service only resyncs the buttons and progress bar. A non-empty idle playlist is loaded without
 * starting. Each branch enables the progress bar with the service duration as its maximum and
 * calls update(). On disconnect the reference is cleared, which the seek bar listener checks
 * before seeking.
 */
package com.jf.andaotong.videoplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jf.andaotong.mp3player.service.PlayService.PlayServiceBinder;

class Mp3ServiceConnection implements ServiceConnection {
	final Mp3playActivity activity;

	Mp3ServiceConnection(Mp3playActivity mp3playActivity) {
		this.activity = mp3playActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.playService = ((PlayServiceBinder) service).getService();
		try {
			if (activity.playService != null) {
				// Both flags are cleared first, so a later onServiceConnected for the same
				// activity takes one of the other branches instead of restarting the list.
				if (activity.pendingPlay) {
					activity.pendingPlay = false;
					activity.hasBundlePlaylist = false;

					// A playing track is stopped, otherwise a fresh player is set up, before the
					// new list is loaded and item 0 is played.
					if (activity.playService.isPlaying()) {
						activity.playService.stop();
					} else {
						activity.playService.initMediaPlayer();
					}

					activity.playService
							.initPlayListItems(Mp3playActivity.playList);
					activity.playService.play(0);
					activity.showPauseButton();
					activity.progressBar.setEnabled(true);
					activity.progressBar.setMax(activity.playService
							.getDuration());
					activity.update();
				} else if (activity.playService.isPlaying()) {
					activity.showPauseButton();
					activity.progressBar.setEnabled(true);
					activity.progressBar.setMax(activity.playService
							.getDuration());
					activity.update();
				} else if (Mp3playActivity.playList.size() > 0) {
					activity.playService
							.initPlayListItems(Mp3playActivity.playList);
					activity.showPlayButton();
					activity.progressBar.setEnabled(true);
					activity.progressBar.setMax(activity.playService
							.getDuration());
					activity.update();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.playService = null;
	}
}
