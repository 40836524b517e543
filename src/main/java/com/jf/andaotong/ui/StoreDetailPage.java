/*
 * Hosts StoreDetailFragment in StoreDetailFragment_Content, with the top bar wired to
 * StoreDetailBackListener and the bottom bar to StoreDetailConfirmListener. On a first start it
 * creates the fragment, feeds it Id, SpecShopping and Key from the intent extras plus
 * GlobalVar.deviceId, and commits it. After recreation it looks up the restored fragment and feeds
 * it the same values again. Any exception in onCreate is logged and shown in a long toast, which
 * onDestroy cancels.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

public class StoreDetailPage extends FragmentActivity {
	private Toast toast = null;

	private void showToast(String promptMessage) {
		// One Toast is kept and reused, so a second message replaces the first text instead of
		// queuing another toast.
		if (null == this.toast)
			this.toast = Toast.makeText(this, promptMessage, Toast.LENGTH_LONG);
		else
			this.toast.setText(promptMessage);

		this.toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.storedetail_page);

			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Top);
			topLayout.setOnClickListener(new StoreDetailBackListener(this));

			LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.LinearLayout_StoreDetail_Bottom);
			bottomLayout.setOnClickListener(new StoreDetailConfirmListener(
					this));

			FragmentManager fragmentManager = getSupportFragmentManager();
			if (null == savedInstanceState) {
				StoreDetailFragment storeDetailFragment = new StoreDetailFragment();
				Intent intent = getIntent();
				Bundle arguments = null;
				if (null != intent)
					arguments = intent.getExtras();
				// Without extras no setter is called and the fragment gets no arguments from here,
				// so its merchantId stays -1 and it builds no client.
				if (null != arguments) {
					long id = arguments.getLong("Id");
					String specShopping = arguments.getString("SpecShopping");
					String key = arguments.getString("Key");

					storeDetailFragment.setMerchantId(id);
					storeDetailFragment.setDeviceId(GlobalVar.deviceId);
					storeDetailFragment.setSpecShopping(specShopping);
					storeDetailFragment.setKey(key);
				}

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.StoreDetailFragment_Content,
						storeDetailFragment);
				transaction.commit();
			} else {
				StoreDetailFragment storeDetailFragment = (StoreDetailFragment) fragmentManager
						.findFragmentById(R.id.StoreDetailFragment_Content);
				Intent intent = getIntent();
				// Saved state is used only when getIntent returns null; otherwise the intent
				// extras replace it.
				Bundle arguments = savedInstanceState;
				if (null != intent)
					arguments = intent.getExtras();
				if (null != arguments) {
					long id = arguments.getLong("Id");
					String specShopping = arguments.getString("SpecShopping");
					String key = arguments.getString("Key");

					// If no fragment was restored, storeDetailFragment is null, this call throws,
					// and the catch shows the toast.
					storeDetailFragment.setMerchantId(id);
					storeDetailFragment.setDeviceId(GlobalVar.deviceId);
					storeDetailFragment.setSpecShopping(specShopping);
					storeDetailFragment.setKey(key);
				}
			}
		} catch (Exception e) {
			String promptMessage = "创建商店详情页面失败，" + e.getMessage();

			Log.e("StoreDetailPage", promptMessage);

			showToast(promptMessage);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != this.toast)
			this.toast.cancel();

		super.onDestroy();
	}
}
