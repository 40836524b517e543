/*
 * Binds MP3Audition to the playback service. On connect, the binder is cast to PlayServiceBinder
 * and its service is stored in audition.playService. On disconnect, that field is set back to
 * null.
 */
package com.jf.andaotong.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jf.andaotong.mp3player.service.PlayService.PlayServiceBinder;

/**
 * 播放服务连接
 * 
 * 
 */
class PlayServiceConnection implements ServiceConnection
{
	final MP3Audition audition;

	PlayServiceConnection(MP3Audition pAudition)
	{
		audition = pAudition;
	}

	/** 已连接 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		audition.playService = ((PlayServiceBinder) service).getService();
	}

	/** 已断开 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		audition.playService = null;
	}

}
