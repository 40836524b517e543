/*
 * Activity hosting the accommodation list. It inflates accommodation_menu, wires the top bar and
 * the hotel search button, and places an AccommodationDetailsFragment with an
 * AccommodationDetailsReturnListener in accommodationListpagContainer. A request with code 0 that
 * returns RESULT_OK finishes the page. Failures during creation are logged and shown as a long
 * toast rather than thrown.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;

public class AccommodationDetailsPage extends FragmentActivity {
	private final int defaultCode=0;
	private FragmentManager fragmentManager=null;
	private AccommodationDetailsFragment fragment=null;
	private Toast toast = null;

	public AccommodationDetailsPage() {
	}

	/**
	 * One Toast is reused, so a new message replaces the visible text. onDestroy cancels it.
	 */
	private void showToast(String info) {
		if (toast == null) {
			toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
		}else{
			toast.setText(info);
		}
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case defaultCode:
			// Only RESULT_OK closes the page; any other result leaves it open.
			switch (resultCode) {
			case RESULT_OK:
				this.finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.accommodation_menu);

			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.accommodationLinearLayout1);
			topBar.setOnClickListener(new ClickFinishListener(this));

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.btnAccommodationMerchantsSearching);// 酒店查询
			rl.setOnClickListener(new AccommodationSearchMerchantsListener(this));

			// 建立Fragment管理器
			fragmentManager = this.getSupportFragmentManager();

			// On a fresh start the fragment is created and added. After recreation the fragment
			// manager has already restored it, so it is looked up and the listener, held only in a
			// field, is set again.
			if (savedInstanceState == null) {
				fragment = new AccommodationDetailsFragment();
				fragment.setOnReturnListener(new AccommodationDetailsReturnListener(this));
				
				FragmentTransaction fragmentManagerTransaction = fragmentManager
						.beginTransaction();
				// replace removes whatever the container held before adding this fragment.
				fragmentManagerTransaction.replace(R.id.accommodationListpagContainer, fragment);

				// 提交事务
				fragmentManagerTransaction.commit();
			} else {
				// 根据Fragment管理器获取容器实例
				fragment = (AccommodationDetailsFragment) fragmentManager
						.findFragmentById(R.id.accommodationListpagContainer);
				fragment.setOnReturnListener(new AccommodationDetailsReturnListener(this));
			}
		} catch (Exception e) {
			String error="创建AccommodationDetailsPage失败，" + e.getMessage();
			Log.e("AccommodationDetailsPage",error);
			showToast(error);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
