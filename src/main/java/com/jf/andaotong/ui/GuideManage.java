/*
 * Lists the guide resources that have been downloaded and lets the user play or delete them.
 * onCreate registers the activity with CustomApp, binds a GuideAdapter to an empty list, then runs
 * GetGuideResDownloadedList. That task queries scenics with downloadStatus 1 on a background
 * thread and hands the result to the adapter on the UI thread. A tap opens a player for the spot,
 * a long press offers deletion through a MyDialog, and onDestroy removes the last entry from
 * CustomApp's activity list.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.ReplaceFragemntListener;
import com.jf.andaotong.util.StringUtils;
import com.jf.andaotong.videoplayer.Mp3playActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideManage extends FragmentActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener, ReplaceFragemntListener{

	/**
	 * The background task reassigns this, so the adapter keeps the first empty list until
	 * setListItems hands it the new one.
	 */
	List scenicList; 
	
	GuideAdapter adapter = null;
	
	private RelativeLayout backButton;
	
	private View routesButton;
	
	private ListView listView;
	
	private View loadingView;
	
	MyDialog dialog; 
	
	/**
	 * 提示文本控件
	 */
	private TextView tipText;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_manage);
		CustomApp.getInstance().addActivity(this); 
		// Created before initViews so the adapter is built with a non-null list.
		this.scenicList = new ArrayList();
		initViews();
		GetGuideResDownloadedList task = new GetGuideResDownloadedList(GuideManage.this); 
		// Runs on AsyncTask's shared thread pool, so it can run alongside other tasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews(){
		
		backButton = (RelativeLayout)findViewById(R.id.backbutton);
		backButton.setOnClickListener(this);
		
		routesButton = findViewById(R.id.routes_button);
		routesButton.setOnClickListener(this);
		
		tipText = (TextView)findViewById(R.id.tip_text);
		tipText.setText("到了张家界不知道怎么玩？");
		
		loadingView = findViewById(R.id.loading_view);
		
		listView = (ListView)findViewById(R.id.guidelist);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GuideAdapter(this, scenicList);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void replaceFragment(final Fragment fragment, final Bundle data, final String title) {
		
	}
	
	/**
	 * 显示加载进度组件
	 * @param text
	 */
	public void showProgressLoadingView(String text){
		loadingView.setVisibility(View.VISIBLE);
		// A null or empty text keeps the label's current text.
		if(text != null && text.length() > 0){
			TextView textView = (TextView)loadingView.findViewById(R.id.text);
			textView.setText(text);
		}
	}
	
	/**
	 * 隐藏加载进度组件
	 */
	public void hiddenProgressLoadingView(){
		// INVISIBLE hides the view but keeps its space in the layout.
		loadingView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Only items with downloadStatus 1 open the confirm dialog; long presses on other items do
	 * nothing.
	 */
	public void deleteItem(int pos){
		int status = ((Scenic)scenicList.get(pos)).getDownloadStatus();
		String name = ((Scenic)scenicList.get(pos)).getScenicName();
		if(1 == status){
			dialog = new MyDialog(GuideManage.this, "您要删除" + name + "景区的语音指路讲解资料吗", "删除", "放弃",
					new ManageDeleteConfirmListener(GuideManage.this, pos), new ManageDeleteCancelListener(GuideManage.this));
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.backbutton: {
				finish();
				break;
			}
			case R.id.routes_button: {
				Intent intent = new Intent();
				intent.setClass(this, RecommendRoutes.class);
				startActivity(intent);
				break;
			} 
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate by removing the list's last entry, so it relies on
		// this activity being the most recently added one.
		CustomApp.getInstance().removeActivityListLastObject();
		System.out.println("RecommendRoutes-->onDestroy" + CustomApp.getInstance().getActivityList().size());
		super.onDestroy();
	}
	
	public class GetGuideResDownloadedList extends AsyncTask<String, Bitmap, Boolean>{

		final GuideManage manage;
		
		public GetGuideResDownloadedList(GuideManage manage){
			this.manage = manage;
		}
		
		@Override
		protected Boolean doInBackground(String... params) { 
			// Runs off the UI thread and writes the activity's list field; the Boolean result is
			// always null and unused.
			scenicList = CursorParser.getParserIns().queryScenicInfoList(" And downloadStatus = 1");
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread; setListItems already computes payReminder the
			// same way, and the loop below repeats that.
			manage.adapter.setListItems(scenicList);
			GuideFragment.payReminder = true;
			for(Scenic info : (List<Scenic>) scenicList){
				if(info.getDownloadStatus() == 1){
					GuideFragment.payReminder = false; 
					break;
				}
			}
		} 
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		deleteItem(position);
		// Returning true consumes the long press, so no click is delivered for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String scenicId = ((Scenic)scenicList.get(position)).getSpotId();
		String scenicName = ((Scenic)scenicList.get(position)).getScenicName();
		// Only when the first row is the stored current spot does Mp3playActivity open, with no
		// extras; the current spot at position 2, for example, opens MP3Audition.
		if(position == 0 && scenicId.equals(StringUtils.readCurrentScenic())){
			Intent intent = new Intent(this, Mp3playActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, MP3Audition.class);
			intent.putExtra("scenicId", scenicId);
			intent.putExtra("scenicName", scenicName);
			startActivity(intent);
		}
	}
	
	/**
	 * 显示景点详细信息
	 * @param spotId
	 */
	public void showScenicDetail(String spotId){
		// If the query throws, the error is printed, list stays null and nothing opens; only the
		// first result is passed, under the key "Object".
		ArrayList  list = null;
		try {
			list = (ArrayList) Entities.getInstance(this).queryMustGoSpotInfos(spotId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    if(list!=null && list.size()>0){
	    	Intent it = new Intent(getApplicationContext(), MustGoSpotDetailAct.class);
	    	it.putExtra("Object", (Serializable) list.get(0));
	    	startActivity(it);
	    }
	}
}
