/*
 * Posts the encrypted region, device and ticket ids to the ticket method of the region's domain.
 * It parses the reply into a ticket, attaches the lobbies from info.ticketLobby and publishes the
 * result to the fragment. Every failure ends in the same catch.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketInfo;
import com.jf.andaotong.util.NetUtil;
import com.jf.andaotong.util.ParseJsonMulti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the details of a ticket that can't be booked, with its ticket lobbies ("name",
 * "longitude", "latitude"), into book.scenicDetail; then sends 10 to the fragment's handler, or 20
 * when loading failed.
 */
class TicketDetailNoBookLoadThread extends Thread {
	final Fragment_Ticket_Detail_NoBook book;
	private final String keyId;
	private final String regionId;

	TicketDetailNoBookLoadThread(Fragment_Ticket_Detail_NoBook book, String keyId, String regionId) {
		this.book = book;
		this.keyId = keyId;
		this.regionId = regionId;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", Encryption.Encrypt(regionId)));
		params.add(new BasicNameValuePair("i", Encryption.Encrypt(GlobalVar.deviceId)));
		params.add(new BasicNameValuePair("s", Encryption.Encrypt(keyId)));
		try {
			String result = NetUtil.getResponseForPost(GlobalVar.regionDoc.getDomain()
					+ "Spot/GetScenicTicketMethod", params, null);
			// A null parse result is turned into an exception, so it takes the same path to
			// message 20 as network and JSON errors.
			TicketInfo detail = ParseJsonMulti.parseJson(result);
			if (detail == null)
				throw new IllegalArgumentException("门票信息无效");
			List lobbies = new ArrayList();
			// The reply is parsed again as raw JSON. A missing "info" object throws, but a missing
			// ticketLobby array gives null, so the loop runs zero times and the ticket gets an
			// empty lobby list.
			JSONArray lobbyArray = new JSONObject(result).getJSONObject("info").optJSONArray("ticketLobby");
			for (int i = 0; lobbyArray != null && i < lobbyArray.length(); i++) {
				JSONObject lobby = lobbyArray.getJSONObject(i);
				Map<String, String> lobbyMap = new HashMap<String, String>();
				// getString throws if any lobby lacks one of the three keys, so the whole load
				// fails instead of skipping that lobby.
				lobbyMap.put("name", lobby.getString("name"));
				lobbyMap.put("longitude", lobby.getString("longitude"));
				lobbyMap.put("latitude", lobby.getString("latitude"));
				lobbies.add(lobbyMap);
			}
			detail.setTicketLobby(lobbies);
			// The detail is stored before the message is sent, so the handler reads the new ticket
			// when it gets 10.
			book.scenicDetail = detail;
			book.handler.sendEmptyMessage(10);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure book.scenicDetail keeps its earlier value.
			book.handler.sendEmptyMessage(20);
		}
	}
}
