/*
 * Fetches one companion's position by its encrypted imei. It keeps the raw reply in
 * detailed.pendingMemo and the info field in detailed.memoText. It then reports 100 on success and
 * 200 on error or an unparseable reply.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SingleCompanionPositionThread extends Thread {

	final Myadt_tongban_detailed detailed;
	String imei;
	
	public SingleCompanionPositionThread(Myadt_tongban_detailed detailed, String imei) {
		this.detailed = detailed;
		this.imei = imei;
	}
	
	@Override
	public void run() {
		super.run();

		String doc = GlobalVar.regionDoc.getDomain()
				+ "HandDevice/GetSingleMyTeamPositionByImeiMethod";
		List<NameValuePair> params;
		// 同伴
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("im", Encryption.Encrypt(imei)));

		String result = NetUtil.getResponseForPost(doc, params, null);
		detailed.pendingMemo = result;
		JSONObject jsonObject;
		String succflag = "";

		try {
			jsonObject = new JSONObject(result);
			succflag = jsonObject.getString("succflag");
			detailed.memoText = jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
			// If parsing fails before succflag is read, succflag stays "" and nothing more is sent
			// below. If only info is missing, the flag already read is still acted on below.
			detailed.detailedHandler.sendEmptyMessage(200);
		}

		if (succflag.equals("success")) {
			detailed.detailedHandler.sendEmptyMessage(100);
		} else if (succflag.equals("error")) {
			detailed.detailedHandler.sendEmptyMessage(200);
		}
	}
}
