/*
 * An activity with two tabbed panels, food details and restaurant spec details. The selected tab
 * is disabled and colored as selected, and an arrow animates under it. On first launch it adds a
 * FoodDetailsFragment to the food panel with a return listener. On recreation it finds the
 * existing fragments by container id, attaches listeners again and restores the panel recorded in
 * the "ShowFoods" flag saved by onSaveInstanceState. The close, search and tab controls use
 * listener classes that receive this activity; showFoodDetails and showRestaurantSpecDetails swap
 * the panels with animations, and a RESULT_OK for request code 0 finishes the activity.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;

public class FoodDetailsPage extends FragmentActivity {

	/**
	 * TYPE_FOODS 美食
	 */
	private final int type = TYPE_FOODS;
	
	/**
	 * 美食标识
	 */
	public final static int TYPE_FOODS = 0;
	
	/**
	 * 美食选项卡
	 */
	TextView foodsTab = null;
	
	/**
	 * 选项卡指示箭头
	 */
	ImageView tabArrow = null;
	
	/**
	 * 美食布局
	 */
	private RelativeLayout foodsPanel = null;
	
	/**
	 * 餐厅选项卡
	 */
	TextView specTab = null;
	
	/**
	 * 相关商户布局
	 */
	private RelativeLayout specPanel = null;
	
	/**
	 * Fragment管理器
	 */
	FragmentManager fragmentManager = null;
	
	/**
	 * 美食细节Fragment
	 */
	FoodDetailsFragment foodsFragment = null;
	
	/**
	 * 美食餐厅规格细节Fragment
	 */
	RestaurantSpecDetailsFragment specFragment = null;
	
	/**
	 * 用于显示提示信息
	 */
	private Toast toast = null;
	
	/**
	 * 显示提示信息
	 * @param message 提示信息字符串
	 */
	private void showToast(String message){
		// One Toast is reused, so a new message replaces the text instead of queueing another
		// toast; onDestroy cancels it.
		if(toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		}else {
			toast.setText(message);
		}
		toast.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK closes the page; all other codes are ignored.
		switch(requestCode){
			case 0:
				switch(resultCode){
					case RESULT_OK:
						finish();
						break;
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// super.onCreate runs inside the try, so any failure during setup is logged and shown
			// as a toast instead of being thrown.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.food_details_page);
			((RelativeLayout)findViewById(R.id.close_foods_detail_page)).setOnClickListener(new FoodDetailsCloseListener(this));
			((RelativeLayout)findViewById(R.id.search_foods_merchants)).setOnClickListener(new FoodDetailsSearchMerchantsListener(this));
			foodsTab = (TextView)findViewById(R.id.foods_details_tab);
			foodsPanel = (RelativeLayout)findViewById(R.id.foods_detail_layout);
			specTab = (TextView)findViewById(R.id.restaurants_spec_details_tab);
			specPanel = (RelativeLayout)findViewById(R.id.restaurants_spec_detail_layout);
			tabArrow = (ImageView)findViewById(R.id.spec_foods_tab_arrow);
			Resources resources = getResources();
			// Starts with the food tab selected: it is disabled so that tapping the current tab
			// does nothing, and the spec tab is enabled.
			foodsTab.setTextColor(resources.getColor(R.color.header_entertainment_details_selected_text_bg));
			foodsTab.setEnabled(false);
			foodsTab.setOnClickListener(new FoodDetailsTabListener(this));
			tabArrow.setVisibility(View.VISIBLE);
			specTab.setTextColor(resources.getColor(R.color.header_entertainment_details_unselected_text_bg));
			specTab.setEnabled(true);
			specTab.setOnClickListener(new FoodRestaurantTabListener(this));
			fragmentManager = getSupportFragmentManager();
			// On a fresh start only the food fragment is added, and the spec panel stays
			// invisible.
			if(savedInstanceState == null){
				foodsPanel.setVisibility(View.VISIBLE);
				specPanel.setVisibility(View.INVISIBLE);
				foodsFragment = new FoodDetailsFragment();
				// The listener is set before the transaction commits, so the fragment has it
				// before its pager adapter is built.
				foodsFragment.setOnReturnListener(new FoodDetailsReturnListener(this));
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.foods_detail_layout, foodsFragment);
				fragmentTransaction.commit();
			}else {
				// Fragments restored by the FragmentManager are found by their container ids, and
				// either one may be null. Listeners are not restored, so they are set again below.
				foodsFragment = (FoodDetailsFragment)fragmentManager.findFragmentById(R.id.foods_detail_layout);
				specFragment = (RestaurantSpecDetailsFragment)fragmentManager.findFragmentById(R.id.restaurants_spec_detail_layout);
				// Only the fragment of the recorded tab gets its listener again.
				if(savedInstanceState.getBoolean("ShowFoods")){
					if(foodsFragment != null){
						foodsFragment.setOnReturnListener(new FoodDetailsReturnHandler(this));
					}
					specTab.setEnabled(true);
					specTab.setTextColor(getResources().getColor(R.color.header_entertainment_details_unselected_text_bg));
					foodsTab.setEnabled(false);
					foodsTab.setTextColor(getResources().getColor(R.color.header_entertainment_details_selected_text_bg));
					// setFillAfter keeps the arrow at the animation's end position, under the
					// restored tab.
					Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.food_details_title_loc);
					arrowAnimation.setFillAfter(true);
					tabArrow.startAnimation(arrowAnimation);
					// Uses the same order as showFoodDetails, so the z-order matches a live switch
					// to the food tab.
					specPanel.bringToFront();
					specPanel.setVisibility(View.INVISIBLE);
					foodsPanel.setVisibility(View.VISIBLE);
				}else {
					if(specFragment !=null){
						specFragment.setOnReturnListener(new FoodDetailsPageFinishListener(this));
					}
					foodsTab.setEnabled(true);
					foodsTab.setTextColor(getResources().getColor(R.color.header_entertainment_details_unselected_text_bg));
					specTab.setEnabled(false);
					specTab.setTextColor(getResources().getColor(R.color.header_entertainment_details_selected_text_bg));
					Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.restaurant_spec_details_title_loc);
					arrowAnimation.setFillAfter(true);
					tabArrow.startAnimation(arrowAnimation);
					foodsPanel.bringToFront();
					foodsPanel.setVisibility(View.INVISIBLE);
					specPanel.setVisibility(View.VISIBLE);
					// Asks for a redraw and marks the panel for a new layout pass after it becomes
					// visible.
					specPanel.invalidate();
					specPanel.forceLayout();
				}
			}
		} catch (Exception e) {
			String message = "FoodDetailsPage创建失败，" + e.getMessage();
			Log.e("FoodDetailsPage", message);
			showToast(message);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(toast != null){
			toast.cancel();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// True only when the food panel is VISIBLE; INVISIBLE or GONE saves false, which
			// restores the spec tab.
			if(foodsPanel.getVisibility() == View.VISIBLE){
				outState.putBoolean("ShowFoods", true);
			}else {
				outState.putBoolean("ShowFoods", false);
			}
		}
	}
	
	/**
	 * 显示美食详细
	 */
	protected void showFoodDetails()
	{
		// Does nothing if the food panel is already shown. An INVISIBLE view is still drawn while
		// it has an animation, so the spec panel plays its exit animation; bringing it to the
		// front draws that exit above the panel coming in.
		if(foodsPanel.getVisibility() != View.VISIBLE){
			specPanel.bringToFront();
			specPanel.setVisibility(View.INVISIBLE);
			foodsPanel.setVisibility(View.VISIBLE);
			Animation specDetailsQuitAnimation = AnimationUtils.loadAnimation(this, R.anim.restaurant_spec_details_content_out);
			Animation foodsDetailsEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.food_details_content_in);
			// The listener receives this activity and is notified of the food panel's enter
			// animation.
			foodsDetailsEnterAnimation.setAnimationListener(new FoodDetailsPageAnimationListener(this));
			specPanel.startAnimation(specDetailsQuitAnimation);
			foodsPanel.startAnimation(foodsDetailsEnterAnimation);
		}
	}
	
	/**
	 * 显示美食餐厅详情
	 */
	protected void showRestaurantSpecDetails()
	{
		// The same swap in the other direction: the food panel is brought to the front and
		// animates out while it is INVISIBLE, and the spec panel animates in.
		if(specPanel.getVisibility() != View.VISIBLE){
			foodsPanel.bringToFront();
			foodsPanel.setVisibility(View.INVISIBLE);
			specPanel.setVisibility(View.VISIBLE);
			Animation foodsDetailsQuitAnimation = AnimationUtils.loadAnimation(this, R.anim.food_details_content_out);
			Animation specDetailsEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.restaurant_spec_details_content_in);
			specDetailsEnterAnimation.setAnimationListener(new RestaurantSpecAnimationListener(this));
			foodsPanel.startAnimation(foodsDetailsQuitAnimation);
			specPanel.startAnimation(specDetailsEnterAnimation);
		}
	}
}
