/*
 * Background thread that asks the server for the device's ticket message count and reports it to
 * the ticket business screen. It posts the encrypted device id and region id to the configured
 * domain and parses the JSON reply. On success it stores the count on the screen and sends message
 * 30 to the screen's handler; on any failure it sends message 40. The handler then shows or hides
 * the count badge on the main thread.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class TicketBusinessMessageCountThread extends Thread
{
	final TicketBusiness_new business;

	TicketBusinessMessageCountThread(TicketBusiness_new ticketBusiness_new)
	{
		super();
		this.business = ticketBusiness_new;
	}

	@Override
	public void run()
	{
		super.run();
		String urlPath = new StringBuilder()
				.append(GlobalVar.configIP.getDomain())
				.append("HandDevice/GetMyMessageCountMethod").toString();
		if (!urlPath.startsWith("http"))
			urlPath = "http://" + urlPath;
		String responseString = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("i", Encryption
					.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("r", Encryption
					.Encrypt(GlobalVar.regionDoc.getRegionId())));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// A non-200 reply leaves responseString empty and network errors are swallowed; either
			// way parsing the empty string below throws and ends in message 40.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				responseString = EntityUtils.toString(httpResponse.getEntity());
		}
		catch (Exception e)
		{
		}
		finally
		{
			// The connection manager is shut down on every path, releasing the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

		try
		{
			JSONObject jsonObject = new JSONObject(responseString);
			if (jsonObject.getString("succflag").equals("success"))
			{
				JSONObject infoObj = new JSONObject(
						jsonObject.getString("info"));
				// The counter is written before message 30 is sent, so the handler reads the new
				// value.
				business.counter = infoObj.getInt("ticketCount");
				business.handler.sendEmptyMessage(30);
			}
			else
			{
				business.handler.sendEmptyMessage(40);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			business.handler.sendEmptyMessage(40);
		}
	}
}
