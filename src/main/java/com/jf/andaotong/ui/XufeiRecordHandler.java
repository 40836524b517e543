/*
 * On message 100, rebuilds the activity's records list from the JSON array held in its title field
 * and adds each record's price into totalPrice. It then passes the sum to the adapter and
 * refreshes the list.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

import com.jf.andaotong.communal.XufeiRecord;

import org.json.JSONArray;
import org.json.JSONObject;

class XufeiRecordHandler extends Handler {
	
	final Myadt_xufei_record activity;

	XufeiRecordHandler(Myadt_xufei_record activity_) {
		activity = activity_;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			if (activity.records.size() > 0)
				activity.records.clear();

			// A parse error stops the loop, keeping the records built so far.
			try {
				JSONArray jsonArray = new JSONArray(activity.title);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);

					XufeiRecord person = new XufeiRecord(jsonObject
							.getString("orderNumber"), jsonObject
							.getInt("sumDays"), jsonObject
							.getInt("sumplusPay"), jsonObject
							.getString("payTime"), jsonObject
							.getInt("paidIn"), jsonObject
							.getInt("surplusPay"));
					activity.records.add(person);

				}
			} catch (Exception e) {
			}

			// totalPrice is added to rather than reset, so any value it already holds carries into
			// the new sum.
			for (int j = 0; j < activity.records.size(); j++) {
				activity.totalPrice = activity.totalPrice
						+ ((XufeiRecord) activity.records.get(j)).getPrice();
			}

			 activity.adapter.setnum(activity.totalPrice);
			activity.adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
