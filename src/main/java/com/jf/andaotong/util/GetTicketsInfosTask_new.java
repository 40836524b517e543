/*
 * Loads ticket data in the background and reports it to a Handler. onPreExecute must run first,
 * because it opens the region's AdtCache under the SD card folder. doInBackground then parses the
 * cached "ticketbusiness" JSON if it is present. Otherwise it posts region, device and password
 * fields to the URL in params[0], parses the reply and caches it when parsing succeeds.
 * onPostExecute sends what 10 with childList, or what 20.
 */
package com.jf.andaotong.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTicketsInfosTask_new extends AsyncTask<String, Object, Boolean>
{

	/**
	 * Stays null until onPreExecute assigns it.
	 */
	AdtCache		cache		= null;
	Handler			handler		= null;
	/**
	 * Starts true and is only ever cleared, by a JSON error, a non-200 status or a request
	 * exception; doInBackground returns it.
	 */
	boolean			success		= true;
	/**
	 * List of groups, each an ArrayList<TicketInfo>; it becomes the success message's obj.
	 */
	public ArrayList	childList;

	public GetTicketsInfosTask_new(Handler handler)
	{
		this.handler = handler;
	}

	private void parseTicketInfos(String dataString)
	{
		try
		{
			// 解析数据
			JSONArray jsons = new JSONObject(dataString).getJSONArray("info1");
			JSONArray jsons2 = new JSONObject(dataString).getJSONArray("info2");
			childList = new ArrayList();
			ArrayList<TicketInfo> list2 = new ArrayList<TicketInfo>();
			// Performance entries from "info2" are parsed first, so when both groups are non-empty
			// they sit at index 0 and scenic spots at index 1.
			for (int i = 0; i < jsons2.length(); i++)
			{
				JSONObject json = (JSONObject) jsons2.get(i);
				TicketInfo data = new TicketInfo();
				data.setSpotId(json.getString("performanceId"));
				data.setScenicName(json.getString("name"));
				data.setTicketPrice(json.getString("ticketPrice"));
				data.setFavorablePrice(json.getString("favorablePrice"));
				data.setSubscription(Integer.parseInt(json.getString("subscription")));
				data.setLeadBooking(Integer.parseInt(json.getString("leadBooking")));
				data.setLeadDebooking(Integer.parseInt(json.getString("leadDebooking")));
				data.setDescription(json.getString("description"));
				data.setOpenPeriod(json.getString("shows"));
				data.setPriceType(json.getInt("priceType"));
				data.setPhoneNumber(json.getString("phoneNumber"));
				data.setTicketType("文化演艺");
				list2.add(data);
			}
			// Empty groups are skipped, so with no performances the scenic-spot group becomes
			// index 0.
			if (list2.size() > 0)
				childList.add(list2);
			ArrayList<TicketInfo> list1 = new ArrayList<TicketInfo>();
			for (int i = 0; i < jsons.length(); i++)
			{
				JSONObject json = (JSONObject) jsons.get(i);
				TicketInfo data = new TicketInfo();
				data.setSpotId(json.getString("spotId"));
				data.setScenicName(json.getString("scenicName"));
				data.setTicketPrice(json.getString("ticketPrice"));
				data.setFavorablePrice(json.getString("favorablePrice"));
				// These counts arrive as strings and go through Integer.parseInt, while freeDays
				// and priceType are read as JSON ints.
				data.setSubscription(Integer.parseInt(json.getString("subscription")));
				data.setFreeDays(json.getInt("freeDays"));
				data.setLeadBooking(Integer.parseInt(json.getString("leadBooking")));
				data.setLeadDebooking(Integer.parseInt(json.getString("leadDebooking")));
				data.setDescription(json.getString("description"));
				data.setOpenPeriod(json.getString("openPeriod"));
				data.setPriceType(json.getInt("priceType"));
				data.setPhoneNumber(json.getString("phoneNumber"));
				data.setTicketType("热门景点");
				list1.add(data);
			}
			if (list1.size() > 0)
				childList.add(list1);
		}
		catch (JSONException e)
		{
			success = false;
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		String url = params[0];

		// A cached response skips the network entirely, and it is parsed but not cached again.
		if (cache.getAsString("ticketbusiness") != null)
		{

			parseTicketInfos(cache.getAsString("ticketbusiness"));
		}
		else
		{
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("r", GlobalVar.regionDoc.getRegionId()));
			p.add(new BasicNameValuePair("i", GlobalVar.deviceId));
			p.add(new BasicNameValuePair("p", GlobalVar.httppassward));
			// 发出HTTP request
			HttpClient client = new DefaultHttpClient();
			try
			{
				// Connect and read timeouts are both 15 seconds.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000); // 设置链接超时 单位毫秒
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000); // 设置下载数据超时 单位毫秒
				httpRequest.setEntity(new UrlEncodedFormEntity(p, HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(httpRequest);

				// 取得HTTP response
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e("aaaaaa", strResult);
					parseTicketInfos(strResult);
					// Only a reply that parsed without error is cached, under the key checked
					// above, with 20 as the third argument to put.
					if (success)
					{

						cache.put("ticketbusiness", strResult, 20);
					}
				}
				else
				{
					success = false;
				}

			}
			catch (Exception e)
			{
				success = false;
				e.printStackTrace();
			}
			finally
			{
				// Releases the client's connections whether the request succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		Message msg = handler.obtainMessage();
		if (result)
		{
			// On failure obj stays unset, so receivers get data only with what 10.
			msg.what = 10;
			msg.obj = childList;
		}
		else
		{
			msg.what = 20;
		}
		handler.sendMessage(msg);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		cache = AdtCache.get(GlobalVar.sdcardroot + File.separator + "adtapp" + File.separator + GlobalVar.regionDoc.getProvinceFolder()
				+ File.separator + GlobalVar.regionDoc.getCityFolder() + File.separator, "ADTCache");
		super.onPreExecute();
	}

	@Override
	protected void onCancelled(Boolean result)
	{
		super.onCancelled(result);
	}

}
