/*
 * Hosts StoresFragment in StoresFragment_Content, with the top bar wired to StoresBackListener. A
 * first start creates the fragment with SpecShopping from the intent extras and a
 * StoresReturnListener. A recreation finds the restored fragment, sets SpecShopping again and
 * attaches a StoresResultReturnListener. Exceptions in onCreate are logged and shown in a reused
 * long toast.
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

public class StoresPage extends FragmentActivity {
	private StoresFragment storesFragment = null;
	private Toast toast = null;

	private void showToast(String promptMessage) {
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

			setContentView(R.layout.stores_page);

			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Top);
			topLayout.setOnClickListener(new StoresBackListener(this));

			FragmentManager fragmentManager = getSupportFragmentManager();
			if (null == savedInstanceState) {
				this.storesFragment = new StoresFragment();
				Intent intent = getIntent();
				Bundle arguments = null;
				if (null != intent)
					arguments = intent.getExtras();
				if (null != arguments) {
					String specShopping = arguments.getString("SpecShopping");

					this.storesFragment.setSpecShopping(specShopping);
				}

				// The listener is attached before the commit, so it is in place when
				// StoreDetailPage returns a result to the fragment.
				this.storesFragment
						.setOnReturnListener(new StoresReturnListener(this));
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.StoresFragment_Content,
						this.storesFragment);
				transaction.commit();
			} else {
				this.storesFragment = (StoresFragment) fragmentManager
						.findFragmentById(R.id.StoresFragment_Content);
				Intent intent = getIntent();
				// As in StoreDetailPage, saved state stands in only when getIntent returns null.
				Bundle arguments = savedInstanceState;
				if (null != intent)
					arguments = intent.getExtras();
				if (null != arguments) {
					String specShopping = arguments.getString("SpecShopping");

					this.storesFragment.setSpecShopping(specShopping);
				}

				// The fragment does not save its listener in onSaveInstanceState, so a restored
				// fragment needs one attached here or results from StoreDetailPage reach no
				// listener.
				this.storesFragment
						.setOnReturnListener(new StoresResultReturnListener(
								this));
			}
		} catch (Exception e) {
			String promptMessage = "创建StoresPage失败，" + e.getMessage();

			Log.e("StoresPage", promptMessage);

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
