/*
 * Loads the stops of one route in the background. It posts the encrypted line id of
 * tripDetailed.trip and keeps the reply in routeDetailsJson. It then parses the reply's info array
 * into RoutesDetailItemEntity objects, which are appended to routeItems. Message 100 is sent to
 * messageHandler whether or not the request or the parsing succeeded, so the receiver works with
 * whatever items were added.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class LoadRouteDetailsThread extends Thread {

	final Myadt_trip_detailed tripDetailed;

	LoadRouteDetailsThread(Myadt_trip_detailed tripDetailed) {
		this.tripDetailed = tripDetailed;
	}

	@Override
	public void run() {
		super.run();

		// 具体路线的详细内容加载
		String doc = GlobalVar.configIP.getDomain()
				+ "Service/GetLineschedulesInfoById";// 网络api
		String domain = doc;
		if (!doc.startsWith("http")) {
			domain = "http://" + doc;
		}

		// The client is created outside the try so that the finally block can shut its connection
		// manager down after both success and failure.
		DefaultHttpClient client = new DefaultHttpClient();// 创建Http客户端实例，以发送Http请求
		try {
			// 创建POST请求
			HttpPost request = new HttpPost(domain);
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();// 提交参数设置
			params.add(new BasicNameValuePair("i", Encryption
					.Encrypt("" + tripDetailed.trip.getLineId())));
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 设置请求参数
			// 获取响应
			HttpResponse response = client.execute(request);
			// 若状态码为200，能够将请求成功执行
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取响应的文本内容
				tripDetailed.routeDetailsJson = EntityUtils.toString(response
						.getEntity());
			}
		} catch (Exception e) {

		} finally {
			client.getConnectionManager().shutdown();
		}

		// On a non-200 status or an exception, routeDetailsJson keeps its previous value and is parsed
		// here.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(tripDetailed.routeDetailsJson);
			JSONArray jsonarray = jsonObject.getJSONArray("info");
			// routeItems is not cleared here, so each run appends its items after any already
			// present. A missing or mistyped field in one entry stops the loop at that entry, and
			// the entries added before it stay in the list.
			for (int i = 0; i < jsonarray.length(); i++) {
				// 获取循环对象
				JSONObject itemObject = jsonarray.getJSONObject(i);
				// 数据对象实例
				RoutesDetailItemEntity routeItem = new RoutesDetailItemEntity();
				routeItem.setId(itemObject.getInt("id"));
				routeItem.setLineId(itemObject.getInt("lineId"));
				routeItem
						.setSchedules(itemObject.getInt("schedules"));
				routeItem
						.setItemType(itemObject.getString("itemType"));
				routeItem
						.setSpotId(itemObject.getString("spotId"));
				routeItem.setName(itemObject.getString("name"));
				routeItem.setPriceNote(itemObject
						.getString("priceNote"));
				routeItem
						.setDuration(itemObject.getString("duration"));
				routeItem.setTourOrder(itemObject
						.getInt("tourOrder"));
				routeItem.setShowType(itemObject
						.getInt("showType"));
				// 绑定数据到容器中
				tripDetailed.routeItems.add(routeItem);
			}
		} catch (Exception e) {
		}
		// 获取行程中的项目
		tripDetailed.messageHandler.sendEmptyMessage(100);

	}

}
