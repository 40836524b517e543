/*
 * Hosts a ShoppingDetailsFragment in shopping_details_content and wires the close and search
 * controls to listener classes that are given this activity. On first creation it adds a new
 * fragment with a ShoppingDetailsReturnListener. After recreation it finds the restored fragment
 * and gives it a ShoppingDetailsResultListener. Any failure during creation is logged and shown in
 * a long toast.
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

/**
 * Shopping services, paged; from a service the stores that offer it, or the merchant search. A
 * store confirmed further on (RESULT_OK) closes this page too.
 */
public class ShoppingDetailsPage extends FragmentActivity {
	/**
	 * Request code 0; only a result for this code can close the page.
	 */
	private final int defaultRequest = 0;
	private ShoppingDetailsFragment detailsFragment = null;
	private Toast toast = null;

	/**
	 * One toast is reused, so a second message replaces the text of the first instead of stacking
	 * another toast.
	 */
	private void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results for other codes, leave the page open.
		if (requestCode == defaultRequest && resultCode == RESULT_OK)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The try also covers super.onCreate and setContentView, so a missing view from the layout
		// ends in the toast instead of a crash.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shopping_details_page);

			RelativeLayout closeLayout = (RelativeLayout) findViewById(R.id.shopping_details_close);
			closeLayout.setOnClickListener(new ShoppingDetailsCloseListener(this));
			RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.shopping_details_search);
			searchLayout.setOnClickListener(new ShoppingDetailsSearchClickListener(this));

			// After recreation the fragment manager has restored the fragment but not its listener.
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (savedInstanceState == null) {
				detailsFragment = new ShoppingDetailsFragment();
				detailsFragment.setOnReturnListener(new ShoppingDetailsReturnListener(this));
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.shopping_details_content, detailsFragment);
				fragmentTransaction.commit();
			} else {
				// Assumes the restored fragment in that container is a ShoppingDetailsFragment; a
				// null here throws and lands in the catch.
				detailsFragment = (ShoppingDetailsFragment) fragmentManager.findFragmentById(R.id.shopping_details_content);
				detailsFragment.setOnReturnListener(new ShoppingDetailsResultListener(this));
			}
		} catch (Exception ex) {
			String des = "创建ShoppingDetailsPage失败，" + ex.getMessage();
			Log.e("ShoppingDetailsPage", des);
			showToast(des);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a toast that is still showing so it does not outlive the page.
		if (toast != null) toast.cancel();
	}
}
