/*
 * Activity showing recommended routes as five swipeable tabs: the first is a custom-trip page and
 * the rest are route lists, with a SwitchButton bar kept in step with a ViewPager. It registers
 * itself with CustomApp so its fragments and list adapter can reach it by name. It also holds a
 * shared cache of route detail lists that the fragments fill. Picking a route opens RoutesDetail
 * with a three-int finishFlag. Once setFinishFlag has stored a flag, the back key reopens that
 * detail page instead of leaving.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.GestureListener;
import com.jf.andaotong.view.SwitchButton;

import java.util.Hashtable;

public class RecommendRoutes extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	/**
	 * 显示所有推荐行程（包括“自游定制”页签）
	 */	
	ViewPager viewPager;
	private RecommendRoutesPagerAdapter pagerAdapter;
	GestureListener gestureListener;
	GestureDetector gestureDetector;
	
	private View touchArea;		
	private SwitchButton switchButton;
	private View backButton;
	private View progressView;
	
	String regionId = "";
	/**
	 * Route index is the pager position minus one: -1 is the custom tab and 0 to 3 are the four
	 * list tabs.
	 */
	int currentRouteIndex = -1;
	/**
	 * Paging values passed unchanged to every fragment through its arguments.
	 */
	int page = 1;
	int pageSize = 10;
	int currentIndex = 0;
	
	// 推荐行程详情列表缓存
	private Hashtable detailListMap;
	
	// 推荐行程详情
	private int[] finishFlag = null;
	/**
	 * Index 0 is served by FreeReRoutesFragment, and index i > 0 by RecommendRoutesFragment with
	 * route position i - 1.
	 */
	private String[] tabNames = new String[] {"自游定制", "纯自游", "优惠组合", "跟团游", "其它"};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);				
		setContentView(R.layout.routes_page);
		// Paired with removeActivityListLastObject in onDestroy; the adapter and fragments find
		// this activity through CustomApp.
		CustomApp.getInstance().addActivity(this);
		
		// 获取屏幕参数
		if (GlobalVar.widthPixels < 1) {
			// Screen metrics are written to GlobalVar only while widthPixels is still below 1;
			// later instances reuse them.
			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);		
			GlobalVar.widthPixels = dm.widthPixels;
			GlobalVar.heightPixels = dm.heightPixels;
			GlobalVar.density = dm.density;
		}

		// GlobalVar.regionDoc must already be set when this activity starts.
		regionId = GlobalVar.regionDoc.getRegionId();		
		Intent it = getIntent();
		// A missing or too-large currentIndex extra falls back to tab 0, e.g. 7 gives 0 while 3 is
		// kept.
		currentIndex = it.hasExtra("currentIndex")?((it.getIntExtra("currentIndex", 0) >= tabNames.length)?0:it.getIntExtra("currentIndex", 0)):0;
		
		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(gestureListener);
		
		detailListMap = new Hashtable();				
		
		initViews();
	}
	
	private void initViews() {
		backButton = this.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		progressView = this.findViewById(R.id.progress_bar);		
		progressView.setVisibility(View.GONE);		
		
		switchButton = (SwitchButton)this.findViewById(R.id.routes_switch_button);
		switchButton.refreshSwithButton(this, tabNames, currentIndex, new RecommendRoutesSwitchListener(this));
		
		touchArea = this.findViewById(R.id.routes_touch_area);
		touchArea.setOnTouchListener(new RecommendRoutesTouchListener(this));
		
		viewPager = (ViewPager)findViewById(R.id.routes_view_pager);
		pagerAdapter = new RecommendRoutesPagerAdapter(this, getSupportFragmentManager(), tabNames);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// When the start tab differs from the pager's item, onPageSelected fires and syncs the bar
		// and currentRouteIndex. For tab 0 no callback comes, and the initial -1 already matches.
		viewPager.setCurrentItem(currentIndex, true);
	}

	@Override
	protected void onDestroy() {
		CustomApp.getInstance().removeActivityListLastObject();
		super.onDestroy();
	}
	
	/**
	 * The recorded currentIndex is what gotoRoutesDetailItem later stores as the third finishFlag
	 * entry.
	 */
	public void switchRoutesSwitchBarIndex(int index, boolean animated) {
		switchButton.updateLocation(index, animated);
		currentIndex = index;
	}
	
	public void switchRecommendIndex(int direction) {
		// Direction 0 steps back and any other value steps forward. currentRouteIndex is held
		// between -1 and tabNames.length - 2 (3), so from 3 a forward step stays at 3 and the bar
		// shows tab 4.
		if (direction == 0) {
			currentRouteIndex = (currentRouteIndex > -1)?currentRouteIndex - 1:-1;						
		} else {
			currentRouteIndex = (currentRouteIndex < tabNames.length - 2)?currentRouteIndex + 1:tabNames.length - 2;						
		}					
		if (currentRouteIndex >= -1 && currentRouteIndex <= tabNames.length - 2) {
			switchRoutesSwitchBarIndex(currentRouteIndex + 1, true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Once a flag is stored, back reopens that detail page and this activity stays.
		if(finishFlag != null) {
			startDetailFromFlag();
		}else {
			super.onBackPressed();
		} 		
	}
	
	private void startDetailFromFlag() {	
		// finishFlag is [route index, list position, tab index]. tourdaysType + 1 turns the route
		// index back into its tab name.
		int position = finishFlag[1];
		int tourdaysType = finishFlag[0];
		 
		Intent detail = new Intent();
		detail.setClass(this, RoutesDetail.class);
		detail.putExtra("tourdaysType", tourdaysType);
		detail.putExtra("position", position); 
		detail.putExtra("tourdays", tabNames[tourdaysType + 1]);
		detail.putExtra("finishFlag", finishFlag);
		 
		startActivity(detail);
	}
	
	/*
	 *  RecommendRoutesFragment 获取 RoutesDetail 缓存用
	 */
	public Hashtable getDetailListMap() {
		// Live cache keyed by a fragment's route position as a string;
		// RecommendRoutesFragment.refreshList adds to it.
		return detailListMap;
	}
	
	/*
	 *  RecommendRoutesFragment  加载 RoutesDetail 页面
	 */
	public void gotoRoutesDetailItem(int position) {
		// Uses currentRouteIndex, so the detail belongs to the selected tab; route 1 gives
		// tabNames[2], "优惠组合".
		Intent detail = new Intent();
		detail.setClass(this, RoutesDetail.class);
		detail.putExtra("tourdaysType", currentRouteIndex);
		detail.putExtra("position", position);
		detail.putExtra("tourdays", tabNames[currentRouteIndex + 1]);
		detail.putExtra("finishFlag", new int[]{currentRouteIndex, position, currentIndex});
		startActivity(detail);
	}

	@Override
	public void onPageScrollStateChanged(int state) {		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {		
	}

	@Override
	public void onPageSelected(int position) {		
		// The bar moves without animation here, and currentRouteIndex follows as the page minus
		// one.
		switchRoutesSwitchBarIndex(viewPager.getCurrentItem(), false);
		currentRouteIndex = viewPager.getCurrentItem() - 1;
	}
	
	public void hiddenProgressLoadingView() {
		progressView.setVisibility(View.GONE);
	}
	
	public void showProgressLoadingView() {
		progressView.setVisibility(View.VISIBLE);
	}
			
	/*
	 *  实现 RoutesBookFragment 页面切换
	 */
	public void showRoutesBookFragment(Fragment currentFragment, RoutesDetailEntity detailItem) {		
		// The route detail travels as a Serializable argument under the key "Object".
		FragmentRoutesBookSum newFragment = new FragmentRoutesBookSum();
		Bundle args = new Bundle();
		args.putSerializable("Object", detailItem);
		newFragment.setArguments(args);
		
		// Replaces the content of relativeLayout4 in the given fragment's manager and adds the
		// change to the back stack, so back pops it. The four zoom animations cover enter, exit
		// and their reverses on pop.
		currentFragment.getFragmentManager()
			.beginTransaction()
			.addToBackStack(null)
			.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out, R.anim.zoom_in, R.anim.zoom_out)
	    	.replace(R.id.relativeLayout4, newFragment).commit();
	}
		
	/**
	 * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
	 * only for a position not built before.
	 */
	public static class RecommendRoutesPagerAdapter extends FragmentPagerAdapter {
		
		private String[] tabNames;
		final RecommendRoutes routes;				
		
		public RecommendRoutesPagerAdapter(RecommendRoutes routes, FragmentManager fm) {
			super(fm);
			this.routes = routes;
		}
		
		public RecommendRoutesPagerAdapter(RecommendRoutes routes, FragmentManager fm, String[] tabNames) {
			super(fm);
			this.routes = routes;
			this.tabNames = tabNames;
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle args = new Bundle();
			
			if (position == 0) {
				fragment = new FreeReRoutesFragment();
				args.putString("regionId", routes.regionId);
				// "current" is the pager's selected item when the fragment is made and "pos" is
				// the route position (-1 for tab 0); the fragment compares them to see whether it
				// is the shown tab.
				args.putInt("current", routes.viewPager.getCurrentItem());
				args.putInt("pos", position - 1);
				args.putInt("p", routes.page);
				args.putInt("pz", routes.pageSize);				
				
				fragment.setArguments(args);
			} else {
				fragment = new RecommendRoutesFragment();
				args.putString("regionId", routes.regionId);
				args.putInt("current", routes.viewPager.getCurrentItem());
				args.putInt("pos", position - 1);
				args.putInt("p", routes.page);
				args.putInt("pz", routes.pageSize);
								
				fragment.setArguments(args);
			}						

			return fragment;
		}
	}

	/**
	 * A non-null array here makes back reopen RoutesDetail. It must hold at least two ints, with
	 * [0] between -1 and 3.
	 */
	public void setFinishFlag(int[] finishFlag) {
		this.finishFlag = finishFlag;
		
	}
	
	public void setDetailListMap(Hashtable detailListMap) {
		this.detailListMap = detailListMap;
	}
	
	@Override
	public void onClick(View v) {
		// The back button calls finish() directly, so it does not pass through the finishFlag
		// check in onBackPressed.
		switch(v.getId()) {
			case R.id.backButton:
				finish();
				break;
		}
	}
}
