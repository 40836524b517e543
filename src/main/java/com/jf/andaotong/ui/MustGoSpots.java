/*
 * Hosts a ViewPager of must-go spots. createFragments loads the spots into the static spotslist,
 * which MustGoSpotMoreListFm also reads, and builds a page for each of the first seven spots plus
 * a "more" page at the eighth. A row of dots, one per page, tracks the selected page. The more
 * button and MustGoSpotMoreListFm swap fragments into v4_current_fragment through replaceFragment,
 * each time on the back stack.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.util.ReplaceFragemntListener;

import java.util.ArrayList;

public class MustGoSpots extends FragmentActivity implements View.OnClickListener, ReplaceFragemntListener {
	public final static String TAG = "MustGo_Datas";
	ViewPager viewPager;
	/**
	 * Static and shared: MustGoSpotMoreListFm reads it directly for its rows and clicks.
	 */
	public static ArrayList spotslist = new ArrayList();		
	ArrayList fragments;

	ImageView[] dotViews;// 进度点
	private ImageView dotView;
	private LinearLayout dotContainer;

	private RelativeLayout backButton;// 返回按钮
	RelativeLayout moreButton;

	private int dotCount = 0;

	/**
	 * Indices 0 to 6 each get a MustGoSpotsFragment with its index as "num". Index 7 gets a
	 * MustGoSpotMoreFm and the loop stops, so there are at most eight pages. With 5 spots there
	 * are 5 pages; with 12 there are 7 plus the more page. If the query throws, spotslist keeps
	 * its earlier contents.
	 */
	private void createFragments() {

		try {
			spotslist = (ArrayList)Entities.getInstance(this).queryMustGoSpotInfos();
		} catch (Exception e) {

			e.printStackTrace();
		}
		fragments = new ArrayList();
		for (int i = 0; i < spotslist.size(); i++) {
			if (i < 7) {
				MustGoSpotsFragment fm = new MustGoSpotsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("num", i);
				fm.setArguments(bundle);
				fragments.add(fm);

			}else if(i==7) {
				MustGoSpotMoreFm fm = new MustGoSpotMoreFm();
				Bundle bundle = new Bundle();
				bundle.putInt("num", i);
				fm.setArguments(bundle);
				fragments.add(fm);
				break;
			}
		}

	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_mustgo_spots);
		dotContainer = (LinearLayout) findViewById(R.id.dot_container);
		backButton = (RelativeLayout) findViewById(R.id.back_button);
		moreButton = (RelativeLayout) findViewById(R.id.more_button);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
         
		createFragments();
		// The dot count matches the page count: the list size capped at 8.
		if (spotslist.size() >= 8) {
			dotCount = 8;
		} else {
			dotCount = spotslist.size();
		}

		dotViews = new ImageView[dotCount];
		for (int i = 0; i < dotCount; i++) {
			dotView = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			dotView.setLayoutParams(params);
			dotViews[i] = dotView;
			if (i == 0) {
				dotViews[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.dot_normal);
			}

			dotContainer.addView(dotViews[i]);
		}
		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager(), fragments);
		
		// ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset, and only the selected position gets the selected drawable.
				for (int i = 0; i < dotCount; i++) {
					if (i == position) {
						dotViews[position].setBackgroundResource(R.drawable.dot_selected);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}
		});

	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList pageFragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList fragmentsArray) {
			super(fm);
			this.pageFragments = fragmentsArray;
		}

		@Override
		public int getCount() {
			// Caps the count at 8, the most pages createFragments can build.
			if (pageFragments.size() < 8) {
				return pageFragments.size();
			} else {
				return 8;
			}
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) pageFragments.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			
			return super.getItemPosition(object); 
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.more_button:
			// The list screen opens only when there is at least one spot.
			if(spotslist.size()>0){
				replaceFragment(new MustGoSpotMoreListFm(),
						new Bundle(), "MustGoSpotMoreListFm");
			}
			
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mustgospots);
		initViews();
	}

	@Override
	public void replaceFragment(Fragment targetFragment, Bundle bundle, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		targetFragment.setArguments(bundle);
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		fragmentTransaction.replace(R.id.v4_current_fragment, targetFragment, tag);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
