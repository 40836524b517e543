/*
 * Shows the audition clips of one scenic spot, named by the intent extras, and plays a tapped clip
 * through a bound PlayService. onCreate reads the clip list and the audio folder from Entities,
 * sets up the list and its footer, then binds the service. Each tap in onItemClick builds the
 * clip's file path, puts it alone in the play list and plays it, or stops playback when the row
 * that is already current is tapped again while playing. onDestroy stops any playback and unbinds.
 * Calls on the service are made only after checking that playService is not null.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.mp3player.modal.PlayListItemInfo;
import com.jf.andaotong.mp3player.service.PlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MP3Audition extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView listView;
	RelativeLayout bottomLayout;
	TextView scenicNameView;
	private View footerView;
	MustGoSpotAdapter adapter;

	String scenicId = null;
	String auditionFolder = null;

	private boolean serviceBound = false;
	PlayService playService;
	private List playList = null;
	/**
	 * Starts at -1, so the first tap never matches a row and always takes the "new row" branch.
	 */
	public int cur_pos = -1;// 当前播放音乐于整个播放列表中的索引
	boolean playing = false;

	private ServiceConnection serviceConnection = new PlayServiceConnection(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mg_audition);
		listView = (ListView) findViewById(R.id.listView);
		scenicNameView = (TextView) findViewById(R.id.scenicName);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.mg_audition_list_footer, null);

		playList = new ArrayList();
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is wired and the service is not bound, so serviceBound stays
		// false and onDestroy skips unbinding.
		if (bundle != null) {
			scenicNameView.setText(getIntent().getExtras().getString(
					"scenicName"));
			scenicId = getIntent().getExtras().getString("scenicId");
			// A failed query is only printed, leaving adapter or auditionFolder null.
			try {
				adapter = new MustGoSpotAdapter(this,
						getApplicationContext(), (ArrayList<MustGoSpot>) Entities.getInstance(this).queryAudition(scenicId));
				auditionFolder = Entities.getInstance(this).queryAuditionFolder(scenicId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bottomLayout.setOnClickListener(this);
			// Added before setAdapter; the footer takes the last list position and has its own
			// click listener.
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(this);
			footerView.setOnClickListener(new MP3AuditionClickListener(this));

			// 绑定服务
			if (playService == null) {
				Intent intent = new Intent(this, PlayService.class);
				// Flags 0 omit BIND_AUTO_CREATE, so the connection forms only if PlayService is
				// already running; serviceBound is still set so onDestroy unbinds.
				bindService(intent, serviceConnection, 0);
				serviceBound = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (playService != null) {
			if (playService.isPlaying())
				playService.stop();
		}
		// 解绑服务
		if (serviceBound) {
			this.unbindService(serviceConnection);
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Any tap on the bottom bar closes this screen.
		this.finish();
	}
	
/**
 * The stored name must contain a dot: the part before the last dot is upper-cased and encrypted
 * and the extension is kept, so "a.mp3" becomes Encrypt("A") + ".mp3" under
 * sdcardroot/adtapp/<auditionFolder>/audios.
 */
private String buildAuditionPath(MustGoSpot mustGoSpot, int position)
{
	String auditioname = mustGoSpot.getAuditioname();
	int index = auditioname.lastIndexOf('.');
	String auditionFilename = auditioname.substring(0, index);
	auditionFilename = Encryption
			.Encrypt(auditionFilename.toUpperCase(Locale.getDefault()));
	String suffix = auditioname.substring(index);
	auditionFilename += suffix;
	
	String filepath = GlobalVar.sdcardroot + File.separator + "adtapp" + File.separator + auditionFolder
			+ File.separator + "audios" + File.separator + auditionFilename;
	return filepath;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		MustGoSpot mgs = new MustGoSpot();
		mgs = (MustGoSpot) adapter.getItem(pos);
		// Tapping the current row again toggles: stop if the service reports playing, otherwise
		// start the same clip again.
		if (pos == cur_pos) {
			boolean isPlaying = playService != null && playService.isPlaying();
			if (isPlaying) {
				playService.stop();
				playing = false;
			} else {
				// The play list never holds more than one clip, so play(0) always starts the
				// tapped one.
				if (playList.size() > 0) {
					playList.clear();
				}
				playList.add(new PlayListItemInfo(mgs.getAuditioname(), buildAuditionPath(mgs, pos)));
				if (playService != null && playList.size() > 0) {
					playService.initPlayListItems(playList); // 将播放列表传给播放Service
					playService.play(0); // 播放列表中的第一首
				}
				playing = true;
			}
		} else {
			if (playList.size() > 0) {
				playList.clear();
			}
			playList.add(new PlayListItemInfo(mgs.getAuditioname(), buildAuditionPath(mgs, pos)));
			if (playService != null && playList.size() > 0) {
				playService.initPlayListItems(playList); // 将播放列表传给播放Service
				playService.play(0); // 播放列表中的第一首
			}
			playing = true;
		}
		cur_pos = pos; // 保存当前播放歌曲索引为下次点击做比较
		// Redraws the rows after cur_pos has changed.
		adapter.notifyDataSetChanged();
	}
}
