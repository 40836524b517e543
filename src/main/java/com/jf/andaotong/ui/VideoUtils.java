package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;

import com.jf.andaotong.videoplayer.VideoplayActivity;

/**
 * Opens VideoplayActivity from an application context, on an online URL or on a file path.
 */
class VideoUtils {

	static void playOnlineVideo(String url, Context context) {
		play(url, context);
	}

	static void playOfflineVideo(String path, Context context) {
		play(path, context);
	}

	private static void play(String fileurl, Context context) {
		Intent intent = new Intent(context, VideoplayActivity.class);
		intent.putExtra("fileurl", fileurl);
		// The callers pass the application context, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
