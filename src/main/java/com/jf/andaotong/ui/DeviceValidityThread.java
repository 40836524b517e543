/*
 * Background check of device validity after a payment. It posts the encrypted device id, region id
 * and order number to the region's GetDeviceValidityMethod endpoint and reports to the pay
 * screen's resultHandler: 100 on success, 200 on failure. On success it stores the turn-on and
 * expiry times in the activity, in GlobalVar and in the local handDevice table. For pay types
 * other than 1 and 2 it also stores the order type and order JSON.
 */
package com.jf.andaotong.ui;

import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************
 * 向服务端发送请求是否有效的线程
 *********************************/
class DeviceValidityThread extends Thread {

	String orderNumber;
	final Myadt_pay activity;
	
	
	public DeviceValidityThread(Myadt_pay activity, String orderNumber) {
		this.activity = activity;
		this.orderNumber = orderNumber;
	}
	
	@Override
	public void run() {
		super.run();
		// validity stays 0 unless the success reply supplies it, and it is written to the database
		// as is.
		int validity = 0;
		int timeOutNum = 0;
		String succFlag = "";
		
		String getDeviceValidityUrl = GlobalVar.regionDoc.getDomain()
				+ "HandDevice/GetDeviceValidityMethod";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("i", Encryption
				.Encrypt(GlobalVar.deviceId)));
		params.add(new BasicNameValuePair("r", Encryption
				.Encrypt(GlobalVar.regionDoc.getRegionId())));
		// 订单编号
		params.add(new BasicNameValuePair("od", Encryption
				.Encrypt(orderNumber)));
		
		// 解析失败时重新发起请求，最多10次
		while (null != succFlag
				&& !"success".equalsIgnoreCase(succFlag) && timeOutNum < 10) {

			// Only a JSONException reaches the next pass; any reply that parses, success or not,
			// ends the loop at the break, so at most 10 requests are sent.
			timeOutNum++;

			JSONObject object;

			try {
				String result = NetUtil.getResponseForPost(
						getDeviceValidityUrl, params, null);

				object = new JSONObject(result);

				succFlag = object.getString("succflag");

			} catch (JSONException e) {
				e.printStackTrace();
				// The last try tells the screen that the check failed.
				if (timeOutNum >= 10)
					activity.resultHandler.sendEmptyMessage(200);
				continue;
			}

			if ("success".equalsIgnoreCase(succFlag)) {
				try {
					JSONObject info = object.getJSONObject("info");

					validity = object.getInt("validity");
					
					// Pay types 1 and 2 skip the order fields and keep whatever orderType and
					// orderJson the activity already holds.
					if(1 != activity.payType && 2 != activity.payType){
						
						activity.resultType = object.getInt("orderType");
						// 订单JSON串
						activity.orderJson = object.getString("info2");
					}

					activity.title = info.getString("turnonTime");
					activity.remark = info.getString("expireTime");
				} catch (JSONException e) {
					e.printStackTrace();
					activity.resultHandler.sendEmptyMessage(200);
					return;
				}

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				Calendar turnonTime = Calendar.getInstance();

				Calendar expireTime = Calendar.getInstance();

				try {

					// Both times must match yyyy-MM-dd HH:mm:ss. If a parse fails, the exception
					// is only printed, and that Calendar keeps the current time from getInstance;
					// so does expireTime when turnonTime's parse is the one that fails.
					turnonTime.setTime(simpleDateFormat.parse(activity.title));

					expireTime.setTime(simpleDateFormat.parse(activity.remark));

				} catch (ParseException e) {

					e.printStackTrace();

				}

				GlobalVar.isValid = true;
				GlobalVar.payed = true;

				// 更新GlobalVar
				GlobalVar.handDevice.setTurnonTime(turnonTime);

				GlobalVar.handDevice.setExpireTime(expireTime);
				/*******************************************************************
				 * 更新本地库的开机时间、有效期
				 ******************************************************************/
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

				// The stored strings use minute precision, so the seconds from the server values
				// are dropped.
				String turnonTimeStr = sdf.format(turnonTime.getTime());
				String expireTimeStr = sdf.format(expireTime.getTime());

				// Database writes are serialized on DBOpenHelper.dbFlag; a failed update is only
				// printed, and 100 is still posted afterwards.
				synchronized (DBOpenHelper.dbFlag) {
					try {
						SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
						// The statement has no WHERE clause, so it sets these columns on every row
						// of handDevice.
						db.execSQL("UPDATE handDevice SET turnonTime = '"
								+ turnonTimeStr + "', expireTime = '" + expireTimeStr
								+ "',validity=" + validity + ";");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				activity.resultHandler.sendEmptyMessage(100);
			} else {
				// A reply whose succflag is not success is reported as 200 at once, without a
				// retry.
				activity.resultHandler.sendEmptyMessage(200);
			}
			break;
		}
	}
}
