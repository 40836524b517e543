/*
 * Handles guide notices in two ways. play_guideStandardNotice plays a prepared audio file from the
 * current region's others folder in Mp3playActivity, and opens nothing when the file is absent.
 * play_guideTextNotice saves the notice to companionnews and plays the bundled scenic_spot_news
 * sound. When the play mode is 0 and GlobalVar.mTTS is set, it also hands the text to that engine
 * straight away. The MediaPlayer callbacks then open Scenicnotice with the notice title and
 * content once the sound ends or fails.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.GuideStandardNotice;
import com.jf.andaotong.communal.GuideTextNotice;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.Scenicnotice;
import com.jf.andaotong.util.Utilities;
import com.jf.andaotong.videoplayer.Mp3playActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Process_message10 extends ContextWrapper implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Set by play_guideTextNotice and read when the sound finishes, so the callback shows
	 * whichever text notice arrived last.
	 */
	private GuideTextNotice guideTextNotice;

	private Context context = null;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public Process_message10(Context base) {
		super(base);
		this.context = base;
	}

	/**
	 * Releases the player before opening the notice.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		// 在播放完声音之后，再显示通知
		if (guideTextNotice != null) {
			Intent noticeInt = new Intent(context, Scenicnotice.class);
			noticeInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle sc_bundle = new Bundle();
			sc_bundle.putString("scenicnotice",
					guideTextNotice.getMessageContent());
			sc_bundle.putString("scenicnoticename", guideTextNotice.getTitle());
			noticeInt.putExtras(sc_bundle);
			startActivity(noticeInt);
		}
	}

	/**
	 * Stops and releases the player on error and still opens the notice, so the text is shown even
	 * when the sound fails.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		// 播放出错时同样显示通知
		if (guideTextNotice != null) {
			Intent noticeInt = new Intent(context, Scenicnotice.class);
			noticeInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle sc_bundle = new Bundle();
			sc_bundle.putString("scenicnotice",
					guideTextNotice.getMessageContent());
			sc_bundle.putString("scenicnoticename", guideTextNotice.getTitle());
			noticeInt.putExtras(sc_bundle);
			startActivity(noticeInt);
		}
		// Returning true keeps MediaPlayer from calling onCompletion as well.
		return true;
	}

	// 处理导览标准用语
	public void play_guideStandardNotice(GuideStandardNotice guideStandardNotice) {
		// The province and city folders come from GlobalVar.regionDoc, so it must be set before
		// this runs. The notice's file name is used as stored, without any name mapping.
		final StringBuilder sbfileName = new StringBuilder(300);
		// 获取标准用语文件的路径
		// /sdcard/adtapp/浙江/杭州/others/标准用语.mp3
		sbfileName.setLength(0);
		sbfileName.append(GlobalVar.sdcardroot);
		sbfileName.append(File.separator);
		sbfileName.append("adtapp");
		sbfileName.append(File.separator);
		sbfileName.append(GlobalVar.regionDoc.getProvinceFolder());
		sbfileName.append(File.separator);
		sbfileName.append(GlobalVar.regionDoc.getCityFolder());
		sbfileName.append(File.separator);
		sbfileName.append("others");
		sbfileName.append(File.separator);
		sbfileName.append(guideStandardNotice.getFileName());

		String filePath = sbfileName.toString();
		if (Utilities.isFileExist(filePath)) {
			// Fixed screen titles go with a one-entry list, so the player plays only this file.
			Bundle sc_bundle = new Bundle();
			sc_bundle.putString("jingdianname", "导览通知");
			sc_bundle.putString("jingquname", "导游规范用语");
			ArrayList<String> mp3path = new ArrayList<String>();
			mp3path.add(filePath);
			sc_bundle.putStringArrayList("mp3path", mp3path);

			Intent sdIntent = new Intent(context, Mp3playActivity.class);
			sdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sdIntent.putExtras(sc_bundle);
			startActivity(sdIntent);
		}
	}

	// 播放导览文本通知
	public void play_guideTextNotice(GuideTextNotice guideTextNotice) {
		this.guideTextNotice = guideTextNotice;
		// Saved with cornet 0 and the title as nickname; a failed insert is only logged.
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase sdb = DBOpenHelper.getWriteDatabase();
			if (sdb != null) {
				try {
					String currenttime = dateFormat.format(new Date())
							.toString();
					// 将消息加入到companionnews
					sdb.execSQL(
							"insert into companionnews(cornet,nickname,time,info) values(?,?,?,?)",
							new Object[] { 0, guideTextNotice.getTitle(),
									currenttime, guideTextNotice.getMessageContent() });
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		MediaPlayer mp = MediaPlayer.create(context, R.raw.scenic_spot_news);
		mp.setLooping(false);
		mp.setOnCompletionListener(this);// 设置监听器，若正常播放完了或出现异常会执行监听方法
		mp.setOnErrorListener(this);
		mp.start();

		// 调用tts引擎播放
		int playmode = guideTextNotice.getPlayMode();
		// The TTS call comes right after the sound starts, not after it ends. Play modes other
		// than 0 do nothing further here.
		if (playmode == 0) {
			if(GlobalVar.mTTS!=null)
			GlobalVar.mTTS.speak(guideTextNotice.getMessageContent(),
					1, null);
		} else if (playmode == 1) {
		} else {
		}
	}
}
