package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketInfo;
import com.jf.andaotong.util.NetUtil;
import com.jf.andaotong.util.ParseJsonMulti;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the booking details of one ticket (prices, seats and shows by date, server time) into
 * fragment.scenicDetail, then sends 20 to the fragment's handler, or 30 when loading failed.
 */
class TicketDetailLoadThread extends Thread {
	final Fragment_Ticket_Detail_CanBook_Sum fragment;
	private final String keyId;
	private final String regionId;
	private final String detailType;
	private final int priceType;

	TicketDetailLoadThread(Fragment_Ticket_Detail_CanBook_Sum fragment, String keyId, String regionId,
			String detailType, int priceType) {
		this.fragment = fragment;
		this.keyId = keyId;
		this.regionId = regionId;
		this.detailType = detailType;
		this.priceType = priceType;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", Encryption.Encrypt(regionId)));
		params.add(new BasicNameValuePair("i", Encryption.Encrypt(GlobalVar.deviceId)));
		params.add(new BasicNameValuePair("s", Encryption.Encrypt(keyId)));
		params.add(new BasicNameValuePair("t", detailType));
		params.add(new BasicNameValuePair("pt", String.valueOf(priceType)));
		TicketInfo detail = null;
		try {
			String result = NetUtil.getResponseForPost(GlobalVar.regionDoc.getDomain()
					+ "Spot/GetScenicTicketDetailMethod", params, null);
			// Shows are booked by date and seat class; scenic tickets by date only. Both replies
			// also carry the server time the booking calendar counts from.
			if (result != null && result.length() >= 8) {
				if (detailType.equals("Entertainment"))
					detail = ParseJsonMulti.parseJsonMultiEntertainmentType2(result);
				else
					detail = ParseJsonMulti.parseJsonMultiScenicTicketType1(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (detail != null) {
			// The detail reply carries no free days: the tapped ticket's stay.
			detail.setFreeDays(fragment.scenicDetail.getFreeDays());
			fragment.scenicDetail = detail;
			fragment.handler.sendEmptyMessage(20);
		} else {
			fragment.handler.sendEmptyMessage(30);
		}
	}
}
