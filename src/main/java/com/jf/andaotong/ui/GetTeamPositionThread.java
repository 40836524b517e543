/*
 * Requests the team's positions for this device and region in the background, keeps the raw reply
 * in tongban.searchText and reports the outcome to tongban.handler as a message code. It sends 200
 * and sets refreshEnabled to false before the request starts. Both failure branches and the normal
 * end set refreshEnabled back to true.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class GetTeamPositionThread extends Thread {

	final Myadt_tongban tongban;

	GetTeamPositionThread(Myadt_tongban tongban) {
		this.tongban = tongban;
	}
	
	@Override
	public void run() {
		// 在run方法中创建网络连接，并实例化响应对象
		super.run();
		tongban.refreshEnabled = false;
		tongban.handler.sendEmptyMessage(200);
		
		String doc = GlobalVar.configIP.getDomain()
				+ "HandDevice/GetTeamPositionByImeiMethod";
		String domain = doc;
		if (!doc.startsWith("http")) {
			domain = "http://" + doc;
		}
		try {
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("i", GlobalVar.deviceId));
			params.add(new BasicNameValuePair("r", GlobalVar.regionDoc.getRegionId()));
			// On any failure searchText keeps its previous value and the request reports 700.
			tongban.searchText = NetUtil.getResponseForPost(domain, params, null);
		} catch (Exception e) {
			tongban.handler.sendEmptyMessage(700);
			tongban.refreshEnabled = true;
			return;
		}

		JSONObject jsonObject;
		String succflag = "";
		try {
			jsonObject = new JSONObject(tongban.searchText);

			// A reply that is not JSON, or that lacks succflag, is treated like a network failure:
			// 700 is sent and refreshing is re-enabled.
			succflag = jsonObject.getString("succflag");
		} catch (JSONException e) {
			e.printStackTrace();
			tongban.handler.sendEmptyMessage(700);
			tongban.refreshEnabled = true;
			return;
		}

		// success gives 100, empty 400 and freeError (no paid period) 600; every other value gives
		// 700.
		if (succflag.equals("success")) {
			// 连接网络成功
			tongban.handler.sendEmptyMessage(100);
		} else if (succflag.equals("empty")) {
			// 没有位置更新对象
			tongban.handler.sendEmptyMessage(400);
		} else if (succflag.equals("freeError")) {
			// 权限错误
			tongban.handler.sendEmptyMessage(600);
		} else {
			// 网络错误
			tongban.handler.sendEmptyMessage(700);
		}
		
		tongban.refreshEnabled = true;
	}
}
