/*
 * Starts route guidance to a ticket lobby. The clicked view's Integer tag indexes the spot's lobby
 * list, and that lobby's longitude and latitude strings become a map point. The point is passed
 * with the spot name to BaiduMapActivity.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.map.Point;

import java.util.Map;

class TicketDetailNoBookRouteListener implements View.OnClickListener {
	final Fragment_Ticket_Detail_NoBook book;

	TicketDetailNoBookRouteListener(Fragment_Ticket_Detail_NoBook frag) {
		book = frag;
	}

	@Override
	public void onClick(View view) {
		Point point = new Point();
		Map map = (Map) book.scenicDetail
				.getTicketLobby().get((Integer) view.getTag());
		// X is the longitude and Y the latitude; a non-numeric string makes parseDouble throw.
		point.setX(Double.parseDouble((String) map.get("longitude")));
		Map lobbyMap = (Map) book.scenicDetail.getTicketLobby().get(
				(Integer) view.getTag());
		point.setY(Double.parseDouble((String) lobbyMap.get("latitude")));
		BaiduMapActivity.showRoute(view.getContext(), book.scenicDetail.getScenicName(),
				point);
	}

}
