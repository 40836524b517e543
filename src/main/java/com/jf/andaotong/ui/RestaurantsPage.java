/*
 * Hosts a RestaurantsFragment in R.id.rp_content_id, passes it the "SpecFood" intent extra and a
 * return listener, and wires the close area to RestaurantsCloseListener. On a first start it
 * creates and commits the fragment. On recreation it looks up the fragment the FragmentManager
 * restored and sets the specialty and a listener again, since the listener is held only in a
 * field. Any exception during setup is logged and shown as a long toast.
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

public class RestaurantsPage extends FragmentActivity {
	private RestaurantsFragment fragment = null;
	private Toast toast = null;
	
	/**
	 * One Toast is reused, so a new message replaces the text of the shown one instead of queuing
	 * another.
	 */
	private void showToast(String text){
		if(toast == null){
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.restaurants_page);
			
			RelativeLayout closeLayout = (RelativeLayout)this.findViewById(R.id.rp_close_id);
			closeLayout.setOnClickListener(new RestaurantsCloseListener(this));
			
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			// Only a first start commits a new fragment; a recreated activity already has one
			// restored in the container.
			if(savedInstanceState == null){					
				fragment = new RestaurantsFragment();				
					
				Intent intent = this.getIntent();
				Bundle bundle = intent != null ? intent.getExtras() : null;				
				if(bundle != null){
					String specFood = bundle.getString("SpecFood");
					fragment.setSpecFood(specFood);
				}
				
				fragment.setOnReturnListener(new RestaurantsReturnListener(this));
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  
				fragmentTransaction.replace(R.id.rp_content_id, fragment);
				fragmentTransaction.commit();
			}else{
				fragment = (RestaurantsFragment) fragmentManager.findFragmentById(R.id.rp_content_id);
				
				Intent intent = this.getIntent();
				// The saved state is used as a source only when the activity has no intent.
				Bundle bundle = intent != null ? intent.getExtras() : savedInstanceState;	
				if(bundle != null){
					String specFood = bundle.getString("SpecFood");
					fragment.setSpecFood(specFood);
				}
				fragment.setOnReturnListener(new RestaurantsResultListener(this));
			}
		}catch(Exception e){
			String err = "创建RestaurantsPage失败，" + e.getMessage();
			Log.e("RestaurantsPage", err);
			showToast(err);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the toast keeps a message from staying on screen after the activity is gone.
		if(toast != null) toast.cancel();
		super.onDestroy();
	}	
}
