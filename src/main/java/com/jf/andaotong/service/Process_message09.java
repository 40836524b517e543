/*
 * Handles a scenic announcement. play_announcement saves its title and content to the
 * companionnews table, then plays the bundled scenic_spot_news sound. The MediaPlayer callbacks
 * open Scenicnotice with that title and content once the sound ends or fails. The announcement
 * field carries the message from play_announcement to the callbacks, so a newer call made before
 * the sound ends makes the callback show the newer announcement.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Announcement;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.Scenicnotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Process_message09 extends ContextWrapper implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{


	private Context context = null;
	private Announcement announcement = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public Process_message09(Context base) {
		super(base);
		this.context = base;
	}
	
	/**
	 * Opens the notice first and releases the player afterwards.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// 在播放完声音之后，再显示通知
		if(announcement != null){
			Intent noticeInt = new Intent(context,
					Scenicnotice.class);
			noticeInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle sc_bundle = new Bundle();
			sc_bundle.putString("scenicnotice", announcement.getMessageContent());
			sc_bundle.putString("scenicnoticename", announcement.getTitle());
			noticeInt.putExtras(sc_bundle);
			startActivity(noticeInt);
		}
		mp.release();
	}
	
	/**
	 * On a playback error the player is stopped and released here, and the notice still opens, so
	 * the message is shown even without the sound.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mp!=null){
			mp.stop();
			mp.release();
		}
		// 播放出错时同样显示通知
		if(announcement != null){
			Intent noticeInt = new Intent(context,
					Scenicnotice.class);
			noticeInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle sc_bundle = new Bundle();
			sc_bundle.putString("scenicnotice", announcement.getMessageContent());
			sc_bundle.putString("scenicnoticename", announcement.getTitle());
			noticeInt.putExtras(sc_bundle);
			startActivity(noticeInt);
		}
		// Returning true keeps MediaPlayer from also calling onCompletion.
		return true;
	}
	
	public void play_announcement(Announcement anContent) {
		announcement = anContent;
		// The insert runs under the shared database lock, with cornet 0 and the title stored as
		// nickname. A failed insert is only logged, and the sound still plays.
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase sdb = DBOpenHelper.getWriteDatabase();
			if (sdb != null) {
				try {
					String currenttime = dateFormat.format(new Date())
							.toString();
					// 将消息加入到companionnews
					sdb.execSQL(
							"insert into companionnews(cornet,nickname,time,info) values(?,?,?,?)",
							new Object[] { 0, anContent.getTitle(),
									currenttime, anContent.getMessageContent() });
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		MediaPlayer mp = MediaPlayer.create(context,
				R.raw.scenic_spot_news);
		mp.setLooping(false);
		mp.setOnCompletionListener(this);// 设置监听器，若正常播放完了或出现异常会执行监听方法
		mp.setOnErrorListener(this);
		mp.start();
	}
}
