/*
 * Runs on the companion screen's message queue and turns status codes posted by background work
 * into UI changes. Code 100 parses the JSON text already held in activity.searchText into
 * Companion objects. It then replaces the shared GlobalVar.companionlist, stamps the fetch time,
 * refreshes the adapter and starts a save to the database. Codes 300, 600 and 700 report failures,
 * and 400 clears the list. Code 500 reuses stored data when the last fetch is recent, and
 * otherwise posts 700.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jf.andaotong.communal.Companion;
import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

class CompanionResultHandler extends Handler {
	
	final Myadt_tongban activity;
	
	
	CompanionResultHandler(Myadt_tongban activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		case 100:
			activity.progress_loading_layout.setVisibility(View.GONE);
			try
			{
				JSONObject jsonObj = new JSONObject(activity.searchText);
				//数据请求完毕
				// 同伴信息
				JSONArray temps = jsonObj.getJSONArray("info");
				// Entries are collected in a separate list first, so a parse error part way
				// through leaves the shared list untouched.
				ArrayList<Companion> parsed = new ArrayList<Companion>();
				for(int i=0;i<temps.length();i++)
				{
					JSONObject temp = temps.getJSONObject(i);
					int mobileCornet = temp.getInt("mobileCornet");
					String handdeviceid = temp.getString("handDeviceId");
					String nickname = temp.getString("nickName");
					// Coordinates arrive as strings; a malformed value throws from parseDouble and
					// is caught like a JSON error, leading to message 700.
					double xpoint = Double.parseDouble(temp.getString("xPoint"));
					double ypoint = Double.parseDouble(temp.getString("yPoint"));
					String groupId = temp.getString("groupId");
					Companion  tongban=new Companion(mobileCornet, handdeviceid, nickname, xpoint,ypoint,groupId);
					parsed.add(tongban);
				}
				if(GlobalVar.companionlist.size()!=0)
				{
					GlobalVar.companionlist.clear();
				}
				GlobalVar.companionlist.addAll(parsed);
				//重置获取同伴信息的时间
				GlobalVar.lastgetcompaniontime =Calendar.getInstance().getTime().getTime();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// The break skips the UI refresh and the database save that follow the try block.
				activity.handler.sendEmptyMessage(700);
				break;
			}
			
			activity.syncCompanionInfo();
			activity.tongbanNum = GlobalVar.companionlist.size();
			if(activity.tongbanNum != 0){
				activity.emptyLayout.setVisibility(View.GONE); 
			} else {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			}
			activity.adapter.setTongban_num(activity.tongbanNum);
			activity.adapter.notifyDataSetChanged();
			//将同伴信息保存至数据库
			new SaveCompanionsThread(activity).start();
			break;
		
		case 300:
			//服务器连接失败
			activity.progress_loading_layout.setVisibility(View.GONE);
			activity.dialog = new MyDialog(activity,
					"请求同伴数据失败，请检查网络是否通畅。",
					new TongbanDismissListener(this));
	
			activity.dialog.show();
			activity.emptyLayout.setVisibility(View.VISIBLE);
			break;
			
		case 400:
			//数据查询不到
			activity.progress_loading_layout.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			if(GlobalVar.companionlist.size()!=0)
			{
				GlobalVar.companionlist.clear();
			}
			activity.adapter.notifyDataSetChanged();
			break;
			
		// The limit 1000*60*20 is 1,200,000 ms. A fetch made 15 minutes ago (900,000 ms) is served
		// from the database by getcompanion, while one made 25 minutes ago posts 700.
		case 500:
			//判断在20分钟以内是否需要再向服务器请求数据
			if(Calendar.getInstance().getTime().getTime()-GlobalVar.lastgetcompaniontime<1000*60*20)
			{	
				//直接读取数据库的数据
				activity.getcompanion();
				activity.progress_loading_layout.setVisibility(View.GONE);
			}
			else
			{
				activity.handler.sendEmptyMessage(700);
			}
			break;
			
		case 600:
			activity.progress_loading_layout.setVisibility(View.GONE);
			Toast.makeText(activity.getApplicationContext(), "您未付费，无法查询同伴信息！",
					Toast.LENGTH_SHORT).show();
			// After the unpaid notice, posting 400 clears any companions left from earlier and
			// shows the empty layout.
			activity.handler.sendEmptyMessage(400);
			break;
			
		case 700:
			activity.progress_loading_layout.setVisibility(View.GONE);
			Toast.makeText(activity.getApplicationContext(),
					"与服务器通信失败！请检查您的网络",
					Toast.LENGTH_SHORT).show();
			break;
			
			
		default:
		break;
		}
	}
}
