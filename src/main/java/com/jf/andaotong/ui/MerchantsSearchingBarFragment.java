/*
 * Builds the merchant search bar. onCreateView() wires the back button to a BackClickListener and
 * the search field's editor actions to a SearchEditorActionListener, each given this fragment. A
 * creation failure is logged and shown as a toast, and whatever view was inflated is returned,
 * possibly null.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;

public class MerchantsSearchingBarFragment extends Fragment {

	private Context context = null;
	private Toast toast = null;

	/**
	 * Reuses one Toast, so a new hint replaces the text of one already showing instead of queuing
	 * another. Needs the context set in onCreateView().
	 */
	final void showToast(String hint) {
		if (this.toast == null) {
			this.toast = Toast.makeText(this.context, hint, Toast.LENGTH_LONG);
		} else {
			this.toast.setText(hint);
		}
		this.toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			this.context = inflater.getContext();
			view = inflater.inflate(R.layout.merchants_searching_bar, null);
			RelativeLayout backButton = (RelativeLayout) view
					.findViewById(R.id.back);
			backButton.setOnClickListener(new BackClickListener(this));

			EditText searchEdit = (EditText) view.findViewById(R.id.search_key);
			searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
					this));
		} catch (Exception ex) {
			String hint = "创建MerchantsSearchingBarFragment失败，" + ex.getMessage();
			Log.e("MerchantsSearchingBarFragment", hint);
			this.showToast(hint);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides any toast still showing once the view is gone.
		if (this.toast != null) {
			this.toast.cancel();
		}
	}
}
