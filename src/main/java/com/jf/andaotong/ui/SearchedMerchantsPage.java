/*
 * Merchant search page. It holds an edit box with text-watcher and editor-action listeners, a back
 * area, a clear button that starts hidden, and a KeyMerchantsFragment in frameLayout1 that shows
 * the results. The "Key" extra from the launching intent goes into both the edit box and the
 * fragment.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;

public class SearchedMerchantsPage extends FragmentActivity {
	
	EditText searchEditText = null;
	private RelativeLayout backLayout = null;
	ImageView clearButton = null;
	
	private FragmentManager fragmentManager = null;
	KeyMerchantsFragment merchantsFragment = null;
	
	//提示框
	private Toast toast = null;	
	
	/**
	 * One Toast is reused, so a new message replaces the text of the current one instead of
	 * queueing another.
	 */
	final void showToast(String text){
		if (toast == null){
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
    		super.onCreate(savedInstanceState);
	        setContentView(R.layout.searched_merchants_page);
	        
	        //查询文本框监听
	        searchEditText = (EditText) this.findViewById(R.id.searchMerchantsEditText);	
	        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
	        searchEditText.setOnEditorActionListener(new SearchedMerchantsEditorActionListener(this));
	        
	        //监听返回监听
			backLayout = (RelativeLayout) this.findViewById(R.id.layout_of_store_back);
			backLayout.setOnClickListener(new SearchedMerchantsCloseListener(this));
			
			//清除上次查询结果监听
			clearButton = (ImageView) this.findViewById(R.id.imgbtn_hotel_clear_record);
			clearButton.setVisibility(ImageView.GONE);
			clearButton.setOnClickListener(new SearchedMerchantsClearListener(this));
	
			//商户页面
			fragmentManager = getSupportFragmentManager();
			// On first creation the fragment is built and added with replace. After recreation the
			// FragmentManager has already restored it, so it is looked up in frameLayout1 rather
			// than added a second time, and a return listener is set on that restored instance.
			if (savedInstanceState == null){
				merchantsFragment = new KeyMerchantsFragment();
				merchantsFragment.setOnReturnListener(new SearchedMerchantsReturnListener(this));
				
				Intent intent = getIntent();
				if (intent != null){
					Bundle bundle = intent.getExtras();
					if (bundle != null){
						String key = bundle.getString("Key");
						searchEditText.setText(key);
						merchantsFragment.setKey(key);
					}
				}
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.frameLayout1, merchantsFragment);
				fragmentTransaction.commit();
			} else {
				merchantsFragment = (KeyMerchantsFragment) fragmentManager.findFragmentById(R.id.frameLayout1);
				merchantsFragment.setOnReturnListener(new SearchedMerchantsResultListener(this));
				
				Intent intent = getIntent();
				if (intent != null){
					Bundle bundle = intent.getExtras();
					if (bundle != null){
						String key = bundle.getString("Key");
						searchEditText.setText(key);
						merchantsFragment.setKey(key);
					}
				}
			}
    	} catch (Exception e) {
    		// Any failure during setup is logged and shown as a toast instead of crashing. The
    		// activity stays open with whatever was set up before the failure.
    		String msg = "创建SearchedMerchantsPage失败，" + e.getMessage();
    		Log.e("SearchedMerchantsPage", msg);
    		showToast(msg);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Cancelling the reused toast stops it from lingering on screen after this activity is
    	// gone.
    	if (toast != null){
    		toast.cancel();
    	}
    	
    	super.onDestroy();
    }
}
