/*
 * Shows the visited spots as a vertical timeline in a scroll view. onCreateView() resets the row
 * lists, inflates the layout and sets a fade-in layout animation. It also posts startRunnable and
 * starts a LoadVisitedSpotsThread. addViews() appends one row per spot not yet shown and
 * highlights the spot matching GlobalVar.spotId, and each row's click goes to a SpotClickListener
 * given its position. The host activity must implement IPlayFileListener, because onAttach() casts
 * it.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VisitedSpots;
import com.jf.andaotong.videoplayer.IPlayFileListener;

import java.util.ArrayList;

@SuppressLint("CutPasteId")
public class Mp3Fm_jingdianlist extends Fragment {
	int anchorIndex;
	int visibleCount;
	int spotIndex;
	LinearLayout footer;
	int index;
	/**
	 * Row layouts in the same order as visitedSpots. addViews() takes its size as the count of
	 * rows already built, and bindItemClick() looks rows up by position.
	 */
	ArrayList itemLayouts;
	String currentSpotId;
	/**
	 * Marker icons, one per built row, in the same order.
	 */
	ArrayList markers;
	IPlayFileListener playFileListener;
	boolean firstLoad = true;
	ArrayList pendingItems = new ArrayList();
	int[] location = new int[2];
	/**
	 * Cleared in onCreateView(), so each new view is filled again.
	 */
	ArrayList visitedSpots = new ArrayList();
	private Handler handler = new Handler();
	/**
	 * Created in the constructor with this fragment, so it exists before any view does.
	 */
	public Handler scrollHandler;
	private Runnable startRunnable;
	ScrollView scrollView;
	private TextView titleText;
	private TextView dateText;
	private LinearLayout container;
	/**
	 * itemLayout, markerIcon, timeText, nameText, pointIcon and leftIcon hold the views of the
	 * last row built; addViews() overwrites them for every row.
	 */
	private LinearLayout itemLayout;
	private ImageView markerIcon;
	private TextView timeText;
	private TextView nameText;
	private ImageView pointIcon;
	private ImageView leftIcon;
	LoadVisitedSpotsThread spotLoader;
	private MyCircleView circleView;
	LayoutInflater layoutInflater;
	private AnimationSet animationSet;
	private Animation fadeAnimation;

	public Mp3Fm_jingdianlist() {
		this.scrollHandler = new ScrollHandler(this);
		this.startRunnable = new ScrollRunnable(this);
	}

	/**
	 * Starts at itemLayouts.size(), so calling it again after more spots arrive adds only the new
	 * ones. A row is skipped when the fragment has no activity. It ends by recording the current
	 * spot id and hiding the footer.
	 */
	final void addViews(LayoutInflater layoutInflater) {
		System.out.println("mp3list  start addview ======================>");
		int j = itemLayouts.size();
		for (int i = j; i < visitedSpots.size(); i++) {
			FragmentActivity activity = getActivity();// 获取宿主activity的实例
			if (activity != null) {
				RelativeLayout relativeLayout = new RelativeLayout(activity); // 声明relativeLayout布局管理器容器
				View view = layoutInflater.inflate(R.layout.mp3list_item,
						container, false);

				// The view added to the container is the mp3listidelayout found inside the
				// inflated item, which was not attached when inflated.
				relativeLayout = (RelativeLayout) view
						.findViewById(R.id.mp3listidelayout);// 获取mp3list_item布局文件的id为mp3listidelayout的控件
				container.addView(relativeLayout);// 在布局管理器容器里面加入控件

				timeText = (TextView) view.findViewById(R.id.mp3listspottime);
				nameText = (TextView) view.findViewById(R.id.mp3listspotname);
				leftIcon = (ImageView) view.findViewById(R.id.mp3listlefticon);
				itemLayout = (LinearLayout) view
						.findViewById(R.id.mp3listitemlayout);
				pointIcon = (ImageView) view
						.findViewById(R.id.imagemp3listpointicon);
				markerIcon = (ImageView) view
						.findViewById(R.id.mp3listmakerlineicon);

				String visittime = ((VisitedSpots) visitedSpots.get(i))
						.getVisittime().trim();
				// Keeps the five characters that end three before the end of the trimmed visit
				// time, so a value ending in 14:05:30 shows 14:05. The value needs at least eight
				// characters, or substring throws.
				String time = visittime.substring(visittime.length() - 8,
						visittime.length() - 3);
				timeText.setText(time);
				nameText.setText(((VisitedSpots) visitedSpots.get(i))
						.getSpotname().trim());

				itemLayouts.add(itemLayout);

				// 设置当前景点样式
				if (((VisitedSpots) visitedSpots.get(i)).getSpotId().equals(
						GlobalVar.spotId)) {
					pointIcon
							.setImageResource(R.drawable.mp3list_curpointicon);
					leftIcon.setImageResource(R.drawable.mp3list_leftcuricon);
					itemLayout
							.setBackgroundResource(R.drawable.mp3list_curitemlayout);
					markerIcon.setImageResource(R.drawable.mp3list_curmarker);
				} else {
					pointIcon
							.setImageResource(R.drawable.mp3list_pointicon);
					leftIcon.setImageResource(R.drawable.mp3list_leftnormaicon);
					itemLayout
							.setBackgroundResource(R.drawable.mp3list_normalitemlayout);
					markerIcon.setImageResource(R.drawable.mp3list_marker);

				}

				markers.add(markerIcon);
				// Binds the click with i as the index into itemLayouts, matching the row just
				// added.
				bindItemClick(i);

			}
		}
		currentSpotId = GlobalVar.spotId;
		footer.setVisibility(View.INVISIBLE);
		System.out.println("mp3list  addview success");
	}

	public static Mp3Fm_jingdianlist newInstance(int page) {

		Mp3Fm_jingdianlist pageFragment = new Mp3Fm_jingdianlist();

		Bundle arguments = new Bundle();

		arguments.putInt("num", page);

		pageFragment.setArguments(arguments);

		return pageFragment;

	}

	public void bindItemClick(int position) {
		LinearLayout linearLayout = (LinearLayout) itemLayouts.get(position);
		linearLayout.setOnClickListener(new SpotClickListener(this, position));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.playFileListener = (IPlayFileListener) activity;

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("mp3list  oncreateview==========>");
		View view = null;
		// Resets state so a recreated view rebuilds every row from the start.
		this.index = 0;
		this.firstLoad = true;
		this.itemLayouts = new ArrayList();
		if (itemLayouts.size() != 0) {
			itemLayouts.clear();
		}
		this.markers = new ArrayList();
		if (markers.size() != 0) {
			markers.clear();
		}
		if (visitedSpots.size() != 0) {
			visitedSpots.clear();
		}
		// 通过加载布局文件方式得到View视图
		view = layoutInflater.inflate(R.layout.mp3list, container, false);

		this.layoutInflater = layoutInflater;
		this.titleText = (TextView) view.findViewById(R.id.mp3listjingquname);

		this.dateText = (TextView) view.findViewById(R.id.mp3listjingqutime);
		// 实例化ScrollView
		this.scrollView = (ScrollView) view.findViewById(R.id.myScrollView);
		// 实例化MyCircleView
		this.circleView = (MyCircleView) view.findViewById(R.id.mp3listcircle);
		this.footer = (LinearLayout) view.findViewById(R.id.mp3listfooter);
		// The runnable runs after this method returns, on the thread whose looper handler was
		// created with.
		this.handler.post(this.startRunnable);
		titleText.setText(GlobalVar.mp3listjingquname);
		dateText.setText(GlobalVar.mp3listjingqutime);
		animationSet = new AnimationSet(false);// 由animatation集合类AnimationSet提供动画支持
		fadeAnimation = new AlphaAnimation(0.0F, 1.0F);// 创建一个AlphaAnimation对象
		fadeAnimation.setDuration(300L);// 设置动画持续时间为300毫秒
		animationSet.addAnimation(fadeAnimation);// 向集合类addAnimation中提供动画数据
		LayoutAnimationController layoutAnimationController = new LayoutAnimationController(
				animationSet);
		// 提供ScrollView布局文件的控制，视图动画则由一系列子视图动画拼成，好像对每个子视图都施加了一个相同的动画。ScrollView的视图动画由其内部的子视图的动画展示。
		this.scrollView.setLayoutAnimation(layoutAnimationController);
		this.circleView.setImageResource(R.drawable.ic_launcher);
		this.container = (LinearLayout) view.findViewById(R.id.container);
		// Removes rows left over from an earlier view before new ones are added.
		this.container.removeAllViews();
		this.scrollView.setOnTouchListener(new ScrollTouchListener(this));
		// Started last, after the container and the row lists are ready.
		this.spotLoader = new LoadVisitedSpotsThread(this);
		this.spotLoader.start();
		System.out.println("mp3list  oncreateview success==========>");
		return view;
	}

	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		index = 0;
		firstLoad = true;
		itemLayouts.clear();
		markers.clear();
		// Interrupts the loader if it is still running when the fragment is destroyed.
		if (spotLoader != null && spotLoader.isAlive()) {
			spotLoader.interrupt();
		}
		System.gc();
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		playFileListener = null;
	}

}
