/*
 * An Android service that plays a list of audio sources through one MediaPlayer. It is driven by
 * bound clients through PlayServiceBinder, by start intents carrying a play list, and by broadcast
 * command codes decoded in MusicIntentReceiver. Most routes end in play(index), which loads that
 * entry of playList, prepares synchronously and starts once audio focus is granted. The player,
 * playList, currentIndex, playMode and the stopped and resumeOnFocus flags are shared by all
 * routes. onCompletion picks the next index from playMode, and focus callbacks pause, duck or
 * rebuild the player. onCreate must run first, since it creates the list, player and binder and
 * registers the receiver.
 */
package com.jf.andaotong.mp3player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.jf.andaotong.mp3player.modal.PlayListItemInfo;
import com.jf.andaotong.mp3player.modal.PlayMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PlayService extends Service implements AudioManager.OnAudioFocusChangeListener,
	MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{

	public static final String ACTION_PLAYER_COMMAND = "com.jf.andaotong.ACTION_PLAYER_COMMAN";
	public static final String ACTION_PLAYER_STATUS = "com.jf.andaotong.ACTION_PLAYER_STATUS";

	/**
	 * 命令码的参数名
	 */
	public static final String EXTRA_NAME_COMMAND_CODE = "command_code";

	/**
	 * 索引参数名
	 */
	public static final String EXTRA_NAME_INDEX = "index";

	/**
	 * 播放列表字符串参数名
	 */
	public static final String EXTRA_NAME_PLAY_LIST = "play_list";
	/**
	 * 播放模式参数名
	 */
	public static final String EXTRA_NAME_PLAY_MODE = "play_mode";

	private AudioManager audioManager;
	/**
	 * 音频路径列表
	 */
	private List playList;
	/**
	 * Set after stop() so that start() knows the player must be prepared again before it can
	 * start.
	 */
	private boolean stopped = false;
	private PlayServiceBinder binder;

	/**
	 * 播放模式
	 */
	PlayMode playMode = PlayMode.ORDER;

	/**
	 * The index last passed to play(); onCompletion, playNext and playPrevious all step from it.
	 */
	private int currentIndex = 0;

	/**
	 * 获取焦点之后是否继续播放
	 */
	private boolean resumeOnFocus = false;

	/**
	 * 播放器
	 */
	MediaPlayer mediaPlayer;

	/**
	 * 接收播放命令广播的类
	 *
	 */
	public static class MusicIntentReceiver extends android.content.BroadcastReceiver {
		/**
		 * The receiver calls each command directly on this service instance rather than binding to
		 * it.
		 */
		final PlayService service;
		public MusicIntentReceiver(PlayService service) {
			this.service = service;
		}
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A becoming-noisy broadcast pauses playback, command intents are decoded from their
			// extras, and any other action does nothing here.
			String action = intent.getAction();
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				service.pause();
				return;
			}
			if (ACTION_PLAYER_COMMAND.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle == null)
					return;
				// Bundle.getInt yields 0 when the extra is missing, and 0 matches no case, so such
				// an intent is ignored.
				int commandCode = bundle.getInt(EXTRA_NAME_COMMAND_CODE);
				switch (commandCode) {
				// Code 1 replaces the whole list with the mp3path strings and plays the first one;
				// a playing player is stopped, while any other player is rebuilt first.
				case 1:
					if (bundle.containsKey("mp3path")) {
						if (service.isPlaying()) {
							service.stop();
						} else {
							service.initMediaPlayer();
							if (service.mediaPlayer != null)
								service.mediaPlayer.setWakeMode(service.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
						}
						ArrayList<String> playlist = bundle.getStringArrayList("mp3path");
						if (playlist != null) {
							service.appendPlayListItems(playlist);
							service.play(0);
						}
					}
					break;
				case 2:
					service.pause();
					break;
				case 3:
					service.resume();
					break;
				case 4:
					service.stop();
					break;
				case 5:
					service.playNext();
					break;
				case 6:
					service.playPrevious();
					break;
				case 7:
					// An index outside the list is ignored by play().
					service.play(bundle.getInt(EXTRA_NAME_INDEX));
					break;
				case 8:
					// Parses a title:path|title:path string and appends its entries without
					// touching playback.
					service.addItemsToPlayList(bundle.getString(EXTRA_NAME_PLAY_LIST));
					break;
				case 9:
					// Unknown codes map to null and leave the mode unchanged; for example, 7 keeps
					// the current mode.
					PlayMode playMode = PlayMode.getByValue(bundle.getInt(EXTRA_NAME_PLAY_MODE));
					if (playMode != null)
						service.playMode = playMode;
					break;
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void addItemToPlayList(PlayListItemInfo item) {
		playList.add(item);
	}

	public void addItemsToPlayList(String itemsString) {
		playList.addAll(parsePlayList(itemsString));
	}

	/**
	 * Clears the list, then adds one item per path with its position as the title, so
	 * ["/a.mp3","/b.mp3"] gives items titled "0" and "1".
	 */
	public void appendPlayListItems(List list) {
		playList.clear();
		for (int i = 0, len = list.size(); i < len; i++) {
			playList.add(new PlayListItemInfo(Integer.toString(i),(String)list.get(i)));
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	/**
	 * 获取播放列表条目数
	 * @return
	 */
	public int getListSize() {
		return playList.size();
	}

	/**
	 * 获取播放列表
	 * @return
	 */
	public List getPlayList() {
		return playList;
	}

	/**
	 * 初始化播放器
	 */
	public void initMediaPlayer() {
		// Releasing the old player frees its native resources before the reference is overwritten;
		// the new player stays idle until play() loads a source.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		//设置声音通道为AudioManager.STREAM_MUSIC
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		//屏幕关闭时CPU继续运转
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		// Because onError returns true, errors count as handled and the completion callback is not
		// triggered by them.
		mediaPlayer.setOnErrorListener(this);
		//播放结束事件
		mediaPlayer.setOnCompletionListener(this);
	}

	protected void initMusicIntentReceiver() {
		// The receiver registered here is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(ACTION_PLAYER_COMMAND);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(musicIntentReceiver, filter);
	}
	/**
	 * 初始化播放列表项
	 * @param playListString 播放列表字符串，格式为 标题:路径|标题:路径
	 */
	public void initPlayListItems(String playListString) {
		playList.clear();
		playList.addAll(parsePlayList(playListString));
	}

	/**
	 * 初始化播放列表项
	 * @param list
	 */
	public void initPlayListItems(List list) {
		// Objects are added as given; play() later casts each one to PlayListItemInfo.
		playList.clear();
		playList.addAll(list);
	}

	public void insertItemToPlayList(int index,PlayListItemInfo item) {
		// The index must lie in 0..size, or List.add throws IndexOutOfBoundsException.
		playList.add(index,item);
	}

	public void insertItemToPlayListAndPlay(int index,PlayListItemInfo item) {
		insertItemToPlayList(index,item);
		play(index);
	}

	/**
	 * 是否正在播放音频
	 * @return
	 */
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * 当前位置播放完毕后播放下一个，如果当前播放模式不支持下一个，播放索引为-1
	 */
	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// Stays -1 when no next item is chosen, and play() ignores -1, so nothing more starts.
		int index = -1;
		switch (playMode) {
		case RANDOM:
			// May pick the current item again; for example, with 5 items the result is any of
			// 0..4.
			Random random = new Random(System.currentTimeMillis());
			index = random.nextInt(playList.size());
			break;
		case CYCLE:
			// Wraps from the last item to the first; for example, with 3 items, index 2 goes to 0.
			if (currentIndex < playList.size() - 1) {
				index = currentIndex + 1;
			} else {
				index = 0;
			}
			break;
		case ORDER:
			// On the last item this yields size (index 3 of 4 gives 4), which play() rejects, so
			// playback ends.
			if (currentIndex < playList.size()) {
				index = currentIndex + 1;
			} else {
				resumeOnFocus = false;
			}
			break;
		case REPEAT_SINGLE:
			// Turns looping on and replays the current item; if looping is already set, index
			// stays -1.
			if (!mediaPlayer.isLooping()) {
				mediaPlayer.setLooping(true);
				index = currentIndex;
			}
			break;
		}
		play(index);
	}

	@Override
	public void onCreate() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Wrapped so that single calls from the receiver, start intents and bound clients are
		// synchronized; iterating over it still needs a lock on the list.
		playList = Collections.synchronizedList(new ArrayList());
		initMediaPlayer();
		initMusicIntentReceiver();
		binder = new PlayServiceBinder(this);

		super.onCreate();
	}


	@Override
	public void onDestroy() {
		audioManager.abandonAudioFocus(this);
		releasePlayer();
		unregisterReceiver(musicIntentReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// "play_list" is the same key as EXTRA_NAME_PLAY_LIST; a new list starts at index
				// 0, while without it an existing list continues through start().
				if (bundle.containsKey("play_list")) {
					initPlayListItems(bundle.getString("play_list"));
					if (playList.size() > 0)
						play(0);
				} else if (playList.size() > 0)
					start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 焦点前移时，是否需要继续播放取决于当前状态，在播放状态呈非播放状态时，不能崩溃
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Any exception thrown by the player here leads to a rebuilt player instead of a crashed
		// service.
		try {
			if (mediaPlayer != null) {
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					// Restores full volume after ducking, and restarts only when a transient loss
					// caused the pause.
					mediaPlayer.setVolume(1.0f, 1.0f);
					if(resumeOnFocus)
					{
						resumeOnFocus = false;
						mediaPlayer.start();
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS:
					if (mediaPlayer.isPlaying()){
						resumeOnFocus = false;
						mediaPlayer.stop();
					}   
					// A permanent loss discards the player, which stays idle until play() loads an
					// item again.
					initMediaPlayer();
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (mediaPlayer.isPlaying()){
						// Marks the pause as caused by focus loss, so the next AUDIOFOCUS_GAIN
						// restarts playback.
						resumeOnFocus = true;
						mediaPlayer.pause();
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// Ducks to 10% volume; AUDIOFOCUS_GAIN restores it to 1.0.
					if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
					break;
				}
			} else {
				initMediaPlayer();
			}
		} catch (Exception e) {
			initMediaPlayer();
			e.printStackTrace();
		}
	}
	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据索引播放指定条目
	 * @param index 索引
	 */
	public void play(int index) {
		// Out-of-range indexes, including -1 from onCompletion, do nothing and keep currentIndex
		// as it was.
		if ((index > -1) && (index < playList.size())){
			try {
				// reset returns the player to idle from any state so that a new source can be set;
				// prepare() blocks until the source is ready.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(((PlayListItemInfo)playList.get(index)).getUrl());
				mediaPlayer.prepare();
				stopped = false;
				// Without granted focus the item stays prepared but silent, and start() can begin
				// it later.
				if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					mediaPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set even when loading threw, so currentIndex follows the request rather than what is
			// actually playing.
			currentIndex = index;
		}
	}
	/**
	 * 播放下一首
	 */
	public void playNext() {
		if (mediaPlayer != null) {
			// Stops at the last item whatever the playMode; for example, with 3 items, index 2
			// stays 2.
			if (currentIndex < playList.size() - 1) {
				currentIndex++;
				try {
					play(currentIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 播放上一首
	 */
	public void playPrevious() {
		if (mediaPlayer != null) {
			// Does nothing at index 0, with no wrap to the end of the list.
			if (currentIndex > 0) {
				currentIndex--;
				try {
					play(currentIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		if (mediaPlayer != null) {
			try {
				// Unlike start(), this neither requests audio focus nor prepares again after
				// stop().
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转到指定进度
	 * @param position
	 */
	public void setCurrentPosition(int position) {
		// The position is in milliseconds, as MediaPlayer.seekTo expects.
		mediaPlayer.seekTo(position);
	}

	public void setPlayListItems(List list) {
		initPlayListItems(list);
		play(0);
	}

	/**
	 * 开始播放
	 */
	public void start() {
		if (mediaPlayer != null) {
			try {
				if ((requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
					// A stopped MediaPlayer must be prepared again before it can start; the
					// current data source is reused.
					if (stopped) {
						mediaPlayer.prepare();
						stopped = false;
					}
					mediaPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				// Set only when stop succeeded.
				stopped = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared so that a later focus gain does not restart a stopped player.
		resumeOnFocus = false;
	}

	/**
	 * 请求获取焦点
	 * @return 请求结果
	 */
	private int requestAudioFocus() {
		// Request audio focus for playback
		int result = 	0;
        result=audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN
                );

		return result;
	}
	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				// stop and release share one try block, so if stop throws, the player is neither
				// released nor set to null.
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析带有标题和Mp3路径的字符串的方法
	 * @param playListString X。XX:XXX|Y。YY:YYY 的字符串格式
	 * @return 播放列表项
	 */
	private ArrayList parsePlayList(String playListString){
		ArrayList list = new ArrayList();
		if (playListString == null)
			return list;
		String separator = ":";
		// The pipe is escaped because split takes a regex, in which | means alternation.
		String divider = "\\|";
		String[] lines = playListString.split(divider);
		int len = lines.length;
		if (len > 0) {
			for (String line : lines) {
				// A limit of 2 splits only at the first colon, so "B:/m/b:1.mp3" gives the title
				// "B" and the path "/m/b:1.mp3"; lines with no colon are dropped, and an empty
				// string therefore gives an empty list.
				String[] item = line.split(separator, 2);
				if (item.length < 2)
					continue;
				list.add(new PlayListItemInfo(item[0], item[1]));
			}
		}
		return list;
	}

	/**
	 * Created along with the service instance, before onCreate registers it.
	 */
	private MusicIntentReceiver musicIntentReceiver = new MusicIntentReceiver(this);

	/**
	 * Returned from onBind; it hands out the service object itself, so bound clients call its
	 * methods directly.
	 */
	public static class PlayServiceBinder extends Binder {
		final PlayService service;

		public PlayServiceBinder(PlayService service) {
			this.service = service;
		}

		public PlayService getService() {
			return service;
		}
	}

}
