/*
 * Shows a ticket that is reserved by phone instead of being booked in the app. onCreateView binds
 * the views, takes the TicketInfo passed under "Object", and starts a TicketDetailNoBookLoadThread
 * with the ticket's spot id and the current region id. fillDetails writes the ticket's fields into
 * the views and builds one row for each ticket lobby. The back control, the reload control and
 * each lobby's route control go to listener classes that are given this fragment.
 */
package com.jf.andaotong.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketInfo;

import java.util.List;
import java.util.Map;

/**
 * Details of a ticket that can't be booked here: prices, opening hours, the phone to reserve by and
 * the ticket lobbies, each with a route to it. Arguments: "Object" (TicketInfo) and "tickettype".
 */
public class Fragment_Ticket_Detail_NoBook extends Fragment {
	View loadingView = null;
	View reloadView = null;
	View progressView = null;
	/**
	 * Spot id of the ticket and id of the current region, stored in onCreateView as the keys for
	 * the detail load.
	 */
	String queryKeyId = null;
	String queryRegionId = null;
	/**
	 * Starts as the ticket from the arguments; fillDetails reads every field it shows from here.
	 */
	TicketInfo scenicDetail = null;
	/**
	 * Created with the fragment itself, before any view exists.
	 */
	Handler handler = new TicketDetailNoBookHandler(this);
	private View rootView = null;
	private TextView nameView = null;
	private TextView priceView = null;
	private TextView orgPriceView = null;
	private TextView openPeriodView = null;
	private TextView phoneView = null;
	private TextView descriptionView = null;
	private LinearLayout lobbyContainer = null;

	public Fragment_Ticket_Detail_NoBook() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ticket_detail_nobook, container, false);
		rootView.findViewById(R.id.nobook_back).setOnClickListener(new TicketDetailNoBookBackListener(this));
		loadingView = rootView.findViewById(R.id.nobook_loading);
		progressView = rootView.findViewById(R.id.nobook_progress);
		reloadView = rootView.findViewById(R.id.nobook_reload);
		reloadView.setOnClickListener(new TicketDetailNoBookRefreshListener(this));
		nameView = (TextView) rootView.findViewById(R.id.nobook_name);
		priceView = (TextView) rootView.findViewById(R.id.nobook_price);
		orgPriceView = (TextView) rootView.findViewById(R.id.nobook_org_price);
		// The favourable price is shown plain, and the original ticket price beside it is drawn
		// struck through.
		orgPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		openPeriodView = (TextView) rootView.findViewById(R.id.nobook_open_period);
		phoneView = (TextView) rootView.findViewById(R.id.nobook_phone);
		descriptionView = (TextView) rootView.findViewById(R.id.nobook_description);
		lobbyContainer = (LinearLayout) rootView.findViewById(R.id.nobook_lobbies);

		// The fragment needs arguments that hold a TicketInfo under "Object"; without them this
		// line throws before any load starts.
		scenicDetail = (TicketInfo) getArguments().getSerializable("Object");
		queryKeyId = scenicDetail.getSpotId();
		// The region comes from the app-wide region document, not from the arguments.
		queryRegionId = GlobalVar.regionDoc.getRegionId();
		// A new thread starts every time the view is created, so recreating the view loads the
		// detail again.
		new TicketDetailNoBookLoadThread(this, queryKeyId, queryRegionId).start();
		return rootView;
	}

	/**
	 * Shows the loaded details; each lobby row's route view is tagged with its index in the lobby
	 * list.
	 */
	void fillDetails() {
		nameView.setText(scenicDetail.getScenicName());
		// Both prices are built as plain strings with the yuan sign in front, so a favourable
		// price of 80 reads "￥80".
		priceView.setText("￥" + scenicDetail.getFavorablePrice());
		orgPriceView.setText("￥" + scenicDetail.getTicketPrice());
		openPeriodView.setText(scenicDetail.getOpenPeriod());
		phoneView.setText(scenicDetail.getPhoneNumber());
		descriptionView.setText(scenicDetail.getDescription());
		// Cleared first so that a second call replaces the lobby rows instead of adding to them.
		lobbyContainer.removeAllViews();
		List lobbies = scenicDetail.getTicketLobby();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Each lobby is a Map whose "name" entry labels the row; an empty list leaves the
		// container empty.
		for (int i = 0; i < lobbies.size(); i++) {
			View lobbyView = inflater.inflate(R.layout.ticket_lobby_item, lobbyContainer, false);
			((TextView) lobbyView.findViewById(R.id.lobby_name)).setText((String) ((Map) lobbies.get(i)).get("name"));
			View routeView = lobbyView.findViewById(R.id.lobby_route);
			// The boxed index lets the route listener, which only holds the fragment, tell which
			// lobby was tapped: the third row carries tag 2.
			routeView.setTag(i);
			routeView.setOnClickListener(new TicketDetailNoBookRouteListener(this));
			lobbyContainer.addView(lobbyView);
		}
	}
}
