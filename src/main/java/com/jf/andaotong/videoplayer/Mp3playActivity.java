/*
 * Drives an audio guide screen. Bundle extras or playFileMP3 fill a static playlist and photo
 * list, which go to PlayService once a service instance is present. A ViewPager shows a list page
 * and then one image page per photo, each with an indicator dot. update reads position and track
 * index from the service, refreshes the seek bar, times and previous/next buttons, and reposts
 * message 100 every 300 ms, so the screen is polled rather than notified. Clicks drive play,
 * pause, previous and next, with playState choosing between resuming and restarting.
 */
package com.jf.andaotong.videoplayer;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.map.SpotMapActivity;
import com.jf.andaotong.mp3player.modal.PlayListItemInfo;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.ui.Mp3Fm_image;
import com.jf.andaotong.ui.Mp3Fm_jingdianlist;

import java.util.ArrayList;
import java.util.List;

public class Mp3playActivity extends FragmentActivity implements View.OnClickListener, IGetActivityImagePath, IPlayFileListener {

    SeekBar progressBar;
    private Button playButton;
    private Button pauseButton;
    private Button nextButton;
    private Button previousButton;
    private Button spareButton;
    private Button secondSpareButton;

    private TextView spotNameView;
    private TextView sceneNameView;
    private TextView currentTimeView;
    private TextView durationView;

    private RelativeLayout backLayout;
    private RelativeLayout mapLayout;

    /**
     * Playback state for the play button: 4 at start, 0 after play or resume, 1 after a pause, and
     * 2 once update sees the service idle without a pause. Only 1 and 2 make a play click send
     * anything.
     */
    private int playState = 4;

    /**
     * Last duration given to the seek bar, so update resets the bar's maximum only when the track
     * length changes.
     */
    private int lastDuration = 0;

    /**
     * Set right after each bindService call without checking its result; onDestroy unbinds only
     * when it is true.
     */
    private boolean serviceBound = false;

    /**
     * Every use is null-checked; while it is null, the play paths bind the service instead of
     * playing.
     */
    PlayService playService;

    /**
     * Static, so the names outlive an instance and keep their old values when a bundle lacks the
     * keys.
     */
    private static String spotName = "";
    private static String sceneName = "";

    /**
     * Photo paths for the image pages; replaced by a new list when data arrives, and static like
     * the names.
     */
    private static ArrayList photoPaths = new ArrayList();

    Mp3PlayHandler handler;

    /**
     * Shared list of PlayListItemInfo entries handed to the service; playmp3 keeps the old
     * contents when given an empty list.
     */
    static List playList = new ArrayList();

    /**
     * True once a bundle with mp3 paths has been loaded, false when init_play gets no bundle at
     * all.
     */
    boolean hasBundlePlaylist = false;

    /**
     * Records that playFileMP3 asked for playback while no service instance was available; the
     * methods here only set it.
     */
    boolean pendingPlay = false;

    private int screenWidth;  //屏幕宽度

    // 滑动中用到的
    ImageView[] indicators;
    private ViewPager viewPager;

    private LinearLayout indicatorLayout;

    private ArrayList fragments;

    /**
     * Formats milliseconds as zero-padded mm:ss, e.g. 125000 gives 2 minutes and 5 seconds,
     * "02:05". Minutes are not capped, so 6000000 gives "100:00", and negatives give "00:00".
     */
    private static String formatTime(long time)
    {
        if (time < 0) {
            return "00:00";
        }
        long minutes = time / 60000;
        long seconds = time % 60000 / 1000;
        StringBuffer buf = new StringBuffer();
        buf.append(minutes < 10 ? "0" + minutes : Long.valueOf(minutes)).append(":");
        buf.append(seconds < 10 ? "0" + seconds : Long.valueOf(seconds));
        return buf.toString();
    }

    /**
     * Looks up each control and wires the click and seek listeners. It must run after
     * setContentView and before init_play, which writes to these views. The bar starts at a
     * maximum of 100 until playback sets it to the duration.
     */
    private void initViews() {
        progressBar = (SeekBar)findViewById(R.id.seekbar_for_mp3play);

        spotNameView = (TextView)findViewById(R.id.textview_for_jindian_mp3playActivity);
        sceneNameView = (TextView)findViewById(R.id.textviewname);
        currentTimeView = (TextView) findViewById(R.id.currenttime_for_mp3playActivity);
        durationView = (TextView) findViewById(R.id.mp3play_duration_for_mp3playActivity);

        playButton = (Button) findViewById(R.id.play_bt_for_mp3playActivity);
        pauseButton = (Button) findViewById(R.id.pause_bt_for_mp3playActivity);
        nextButton = (Button) findViewById(R.id.next_bt_for_mp3playActivity);
        previousButton = (Button) findViewById(R.id.previous_bt_for_mp3playActivity);

        spareButton = (Button) findViewById(R.id.mp3_spare_btn);
        secondSpareButton = (Button) findViewById(R.id.mp3_spare_btn2);

        backLayout = (RelativeLayout) findViewById(R.id.back_for_mp3playActivity);
        mapLayout = (RelativeLayout) findViewById(R.id.map);

        // 滚动相关
        viewPager = (ViewPager) findViewById(R.id.vPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

        progressBar.setMax(100);
        progressBar.setProgress(0);
        // seekBarListener is declared at the end of the class, but field initializers run when the
        // activity is constructed, so it is already set here; the same holds for
        // serviceConnection.
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        spareButton.setOnClickListener(this);
        secondSpareButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
    }

    /**
     * Play and pause share one spot; each of these two methods shows one button and hides the
     * other.
     */
    final void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    final void showPauseButton() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public String getScenicpictureString(int position) {
        if (position < photoPaths.size()) {

            return (String) photoPaths.get(position);
        } else {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != playService && playService.isPlaying()) {
            playService.stop();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_for_mp3playActivity:
                if (playService != null && playService.isPlaying()) {
                    playService.stop();
                }
                finish();
                break;
            case R.id.previous_bt_for_mp3playActivity:
                // Previous acts only while playing and not on the first track. Moving from index i
                // to i-1 keeps the button enabled only if i > 1; e.g. from index 1 it plays track
                // 0 and disables itself. Next is re-enabled because a later track now exists.
                if (playService != null && playService.isPlaying()) {
                    int currentIndex = playService.getCurrentIndex();
                    if (currentIndex > 0) {
                        playService.playPrevious();
                        if (currentIndex > 1) {
                            previousButton.setEnabled(true);
                        } else {
                            previousButton.setEnabled(false);
                        }
                        nextButton.setEnabled(true);
                    }
                }
                break;
            case R.id.play_bt_for_mp3playActivity:
                if (playService != null) {
                    // State 1 (paused) resumes where playback stopped and state 2 (idle) restarts
                    // from the first track. In states 0 and 4 nothing is sent, but the pause
                    // button is still shown.
                    if (playState == 1) {
                        playService.resume();
                        playState = 0;
                    } else if (playState == 2) {
                        playService.play(0);
                        playState = 0;
                    }

                    showPauseButton();
                }
                break;
            case R.id.pause_bt_for_mp3playActivity:
                if (playService != null) {
                    // Records state 1 only if something was playing, so a later play click resumes
                    // instead of restarting.
                    if (playService.isPlaying()) {
                        playService.pause();
                        playState = 1;
                    }
                    showPlayButton();
                }
                break;
            case R.id.next_bt_for_mp3playActivity:
                if (playService != null && playService.isPlaying()) {
                    int listSize = playService.getListSize();
                    int currentIndex = playService.getCurrentIndex();
                    if (currentIndex < listSize-1) {
                        playService.playNext();
                        // Subtracting 2 turns the check into currentIndex < size - 2, i.e. whether
                        // a track remains after the new one. With 5 tracks, from index 2 it plays
                        // 3 and keeps next enabled; from index 3 it plays 4 and disables next.
                        listSize -= 2;
                        if (currentIndex<listSize) {
                            nextButton.setEnabled(true);
                        } else {
                            nextButton.setEnabled(false);
                        }
                        previousButton.setEnabled(true);
                    }
                }
                break;
            case R.id.map:
                // Opens the map with the current static spot and scene names in the extras.
                Bundle data = new Bundle();
                data.putString("spotName", spotName);
                data.putString("sceneName", sceneName);
                Intent mapIntent = new Intent(Mp3playActivity.this, SpotMapActivity.class);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mapIntent.putExtras(data);
                startActivity(mapIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp3playactivity);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width in pixels sizes the indicator dots in initviewpager.
        screenWidth = dm.widthPixels;

        initViews();

        // The handler is created before init_play because the playback paths reached from it call
        // update, which posts to the handler.
        handler = new Mp3PlayHandler(this);
        init_play(getIntent().getExtras());
    }

    /**
     * Loads a bundle. The keys jingdianname, jingquname and spotid set the names and
     * GlobalVar.spotId, and mp3path (with optional spotPhotoList) replaces the playlist and photos
     * before playmp3 runs. Without mp3path, playmp3 gets an empty list and the old playlist stays.
     * A null bundle only binds. Any exception is printed and skips the remaining steps, including
     * the pager rebuild.
     */
    public void init_play(Bundle data) {
        try {
            if (null != data) {
                if (data.containsKey("jingdianname")) {
                    spotName = data.getString("jingdianname", "");
                }
                spotNameView.setText(spotName);
                if (data.containsKey("jingquname")) {
                    sceneName = data.getString("jingquname", "");
                }
                sceneNameView.setText(sceneName);

                if (data.containsKey("spotid")) {
                    GlobalVar.spotId = data.getString("spotid", "");
                }
                ArrayList mp3paths = null;
                if (data.containsKey("mp3path")) {
                    mp3paths = new ArrayList(data.getStringArrayList("mp3path"));
                    // Photos are cleared whenever new mp3 paths arrive, so a bundle without
                    // spotPhotoList leaves only the list page.
                    photoPaths.clear();
                    if (data.containsKey("spotPhotoList")) {
                        photoPaths = new ArrayList(data.getStringArrayList("spotPhotoList"));
                    }
                    hasBundlePlaylist = true;
                } else {
                    mp3paths = new ArrayList();
                }

                playmp3(mp3paths);
            } else {
                hasBundlePlaylist = false;
                List empty = new ArrayList();
                if (playService == null) {
                    // Flag 0 omits BIND_AUTO_CREATE, so this connects only to a PlayService that
                    // already exists.
                    bindService(new Intent(this, PlayService.class), serviceConnection, 0);
                    serviceBound = true;
                }
            }

            // Runs in both branches, rebuilding the pages from whatever photo list is current.
            initviewpager(photoPaths.size());

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds amount + 1 pages, each with a matching indicator dot. Page 0 is the spot list
     * fragment, and pages 1 to amount are image fragments created with their page index; e.g. 3
     * photos give 4 pages and 4 dots.
     */
    public void initviewpager(int amount) {

        fragments = new ArrayList();
        Fragment fragment = null;

        for (int i = 0; i <= amount; ++i) {
            if (i == 0) {
                fragment = Mp3Fm_jingdianlist.newInstance(i);
                fragments.add(fragment);
            } else {
                fragment = Mp3Fm_image.newInstance(i);
                fragments.add(fragment);
            }
        }

        indicators = new ImageView[amount + 1];

        indicatorLayout.removeAllViews();
        for (int i = 0; i <= amount; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            // Dots are 2.5% of the screen width, with 1.5% side margins; on a 1080 px screen that
            // is 27 px dots with 16 px margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.025), (int) (screenWidth * 0.025));
            layoutParams.setMargins((int) (screenWidth * 0.015), 0, (int) (screenWidth * 0.015), 0);
            imageView.setLayoutParams(layoutParams);

            indicators[i] = imageView;

            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.mp3_dian);
            } else if (i == 1) {
                indicators[i].setBackgroundResource(R.drawable.mp3_dian_first);
            } else {
                indicators[i].setBackgroundResource(R.drawable.mp3_dian_first_no);
            }

            indicatorLayout.addView(indicators[i]);
        }

        Mp3playActivity$MmfragementPagerAdapter fragmentAdapter = new Mp3playActivity$MmfragementPagerAdapter(this, getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentAdapter);
        // While firstlistview is set, the pager opens on the list page and the first two dot
        // backgrounds are swapped. The flag is then cleared, so later builds open on page 1.
        if (GlobalVar.firstlistview) {
            viewPager.setCurrentItem(0);

            indicators[0].setBackgroundResource(R.drawable.mp3_dian_no);
            // 没有图片时只有一个指示点
            if (indicators.length > 1) {
                indicators[1].setBackgroundResource(R.drawable.mp3_dian_first_no);
            }

            GlobalVar.firstlistview = false;

        }else {
            viewPager.setCurrentItem(1);
        }

        // The listener is attached after setCurrentItem, so the initial page choice is not
        // reported to it.
        viewPager.setOnPageChangeListener(new Mp3PageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing the pending messages ends the 300 ms update loop, so it stops touching this
            // activity's views after destruction.
            handler.removeMessages(100);
            handler.removeCallbacksAndMessages(null);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, and init_play reloads
        // everything from them.
        setIntent(intent);
        init_play(intent.getExtras());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void playFileMP3(String spotName, String sceneName, String spotId, String mp3path, ArrayList spotPhotoList) {
        playList.clear();
        playList.add(new PlayListItemInfo("1", mp3path));
        try {
            Mp3playActivity.spotName = spotName;
            spotNameView.setText(Mp3playActivity.spotName);
            Mp3playActivity.sceneName = sceneName;
            sceneNameView.setText(Mp3playActivity.sceneName);
            GlobalVar.spotId = spotId;
            photoPaths.clear();
            photoPaths = new ArrayList(spotPhotoList);

            initviewpager(photoPaths.size());

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Without a service it records the request and binds; otherwise it loads the list, starts
        // track 0 and begins the update loop.
        if (playService == null) {
            pendingPlay = true;
            bindService(new Intent(this, PlayService.class), serviceConnection, 0);
            serviceBound = true;
        } else {
            try {
                if (playService != null && playList.size() > 0) {
                    playService.initPlayListItems(playList);
                    playService.play(0);
                    showPauseButton();
                    progressBar.setEnabled(true);
                    // The seek bar maximum is the duration in milliseconds, matching the positions
                    // that update writes.
                    progressBar.setMax(playService.getDuration());
                }
                update();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // 连续播放
    public void playmp3(List mp3paths) {

        // Only a non-empty list replaces the playlist; items get ids "0", "1", and so on in list
        // order.
        if (mp3paths.size() > 0) {
            playList.clear();
            for (int i = 0; i<mp3paths.size(); i++) {
                playList.add(new PlayListItemInfo(Integer.toString(i), (String) mp3paths.get(i)));
            }
        }

        if (playService == null) {
            bindService(new Intent(this, PlayService.class), serviceConnection, 0);
            serviceBound = true;
        } else {
            try {
                if (playService != null && playList.size() > 0) {
                    // With an empty list, a playing service keeps its current track and only the
                    // UI is refreshed; a new list always restarts from track 0.
                    if (!playService.isPlaying() || mp3paths.size() > 0) {
                        playService.initPlayListItems(playList);
                        playService.play(0);
                    }

                    showPauseButton();
                    progressBar.setEnabled(true);
                    progressBar.setMax(playService.getDuration());
                }
                update();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("null")
    public void update() {
        if (playService != null) {
            if (playService.isPlaying()) {
                showPauseButton();
                int duration = playService.getDuration();
                if (lastDuration != duration) {
                    progressBar.setMax(duration);
                    lastDuration = duration;
                }
                int currentPos = playService.getCurrentPosition();

                // A negative position leaves the bar and the time labels unchanged.
                if (currentPos >= 0) {
                    progressBar.setProgress(currentPos);
                    currentTimeView.setText(formatTime(currentPos));
                    durationView.setText(formatTime(duration));
                }
                int listSize = playService.getListSize();
                int currentIndex = playService.getCurrentIndex();
                // E.g. with 3 tracks, index 0 disables previous and enables next, and index 2
                // enables previous and disables next.
                if (currentIndex > 0) {
                    previousButton.setEnabled(true);
                } else {
                    previousButton.setEnabled(false);
                }
                if (currentIndex < listSize-1) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else {
                if (playState != 1) {
                    playState = 2;
                }
                showPlayButton();
            }
            handler.sendEmptyMessageDelayed(100, 300);
        }
    }


    // 下面是service相关

    private ServiceConnection serviceConnection = new Mp3ServiceConnection(this);


    private SeekBar.OnSeekBarChangeListener seekBarListener = new Mp3SeekBarListener(this);


}
