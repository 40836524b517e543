/*
 * Shows a region's scenic tickets in an expandable list, one group per ticket type, and opens a
 * detail fragment, a toast or a dialog when a ticket is tapped. onCreate wires the header, history
 * and search clicks and calls loadTickets, which starts GetTicketsInfosTask_new on ticketUrl with
 * this activity's handler. setupListView builds the groups from childList, so it must run only
 * after childList holds one non-empty list of TicketInfo per group. onChildClick stores the chosen
 * ticket's fields, queues a usage report and passes the ticket's price type to showPage, and
 * onDestroy cancels the task if it has not been cancelled already.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VideoReport;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.entity.TicketInfo;
import com.jf.andaotong.util.GetTicketsInfosTask_new;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TicketBusiness_new extends FragmentActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener
{
	private ExpandableListView ticketListView;
	private TicketBusiness_Adapter ticketAdapter;
	/**
	 * Holds one List of TicketInfo per group, and its indexes match groupData, so group i of the
	 * list view always reads childList.get(i).
	 */
	public ArrayList childList;
	/**
	 * One Map per group, built by setupListView, with the keys title (the ticket type shown as the
	 * header) and type (Entertainment or ScenicTicket).
	 */
	private ArrayList groupData;
	RelativeLayout ticketTypeLayout, historyLayout;
	private View footerView;
	AdtAlertDialog alertDialog;
	/**
	 * Overwritten on every child click, so these keep the values of the last tapped ticket only.
	 */
	String selectedType, selectedSpotId, selectedScenicName, selectedPhone;

	/**
	 * Built once when the activity object is constructed, so GlobalVar.regionDoc must already be
	 * set at that point or field initialisation throws.
	 */
	String ticketUrl = GlobalVar.regionDoc.getDomain() + "Spot/GetScenicTicketsByRegionId";

	GetTicketsInfosTask_new ticketTask;

	private RelativeLayout backLayout, searchLayout;
	TextView titleText;
	View titleBar;
	int counter;
	Intent intent;
	/**
	 * Created with this activity and handed to the ticket task in loadTickets.
	 */
	public Handler handler = new TicketBusinessHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_page);
		backLayout = (RelativeLayout) findViewById(R.id.ticket_header);
		searchLayout = (RelativeLayout) findViewById(R.id.RLSearchButton);
		titleText = (TextView) findViewById(R.id.tvTitle);
		// The same listener class serves the header, history, search and footer clicks, each given
		// its own integer code from 1 to 4.
		backLayout.setOnClickListener(new TicketBusinessActionListener(this, 1));
		titleBar = findViewById(R.id.title);
		ticketTypeLayout = (RelativeLayout) titleBar.findViewById(R.id.lay_left_layout);
		historyLayout = (RelativeLayout) titleBar.findViewById(R.id.lay_right_layout);
		titleText.setVisibility(View.GONE);
		historyLayout.setOnClickListener(new TicketBusinessActionListener(this, 2));
		searchLayout.setOnClickListener(new TicketBusinessActionListener(this, 3));
		loadTickets();
	}

	@Override
	protected void onDestroy()
	{
		// cancel(true) also interrupts the task's worker thread if the task is still running.
		if (ticketTask != null && !ticketTask.isCancelled())
		{
			ticketTask.cancel(true);
		}
		super.onDestroy();
	}

	final void setupListView()
	{
		groupData = new ArrayList();
		// Each inner list must be non-empty, because get(0) supplies the group's type; an empty
		// inner list throws IndexOutOfBoundsException.
		for (int i = 0; i < childList.size(); i++)
		{
			// 每组的类型取自该组的第一张门票
			final String ticketType = ((TicketInfo) ((List) childList.get(i)).get(0)).getTicketType();
			Map curGroupMap = new HashMap();
			groupData.add(curGroupMap);
			curGroupMap.put("title", ticketType);
			// Only this one type string maps to Entertainment, and every other type, unknown ones
			// included, becomes ScenicTicket; the value later goes into the detail bundle as
			// tickettype.
			if (ticketType.equals("文化演艺"))
			{
				curGroupMap.put("type", "Entertainment");
			}
			else
			{
				curGroupMap.put("type", "ScenicTicket");
			}
		}
		ticketListView = (ExpandableListView) findViewById(R.id.ticketListView);
		// Inflated with a null parent, so layout attributes on the footer's root element are not
		// applied.
		footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ticket_footer, null);
		ticketAdapter = new TicketBusiness_Adapter(getApplicationContext(), groupData, childList);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		ticketListView.addFooterView(footerView);
		ticketListView.setAdapter(ticketAdapter);

		// All groups start expanded, and because onGroupClick consumes header taps they can never
		// be collapsed by the user.
		for (int i = 0; i < groupData.size(); i++)
		{
			ticketListView.expandGroup(i);
		}

		ticketListView.setOnGroupClickListener(this);
		ticketListView.setOnChildClickListener(this);
		footerView.setOnClickListener(new TicketBusinessActionListener(this, 4));

	}

	private void loadTickets()
	{
		// childList starts empty here, and the task's result must fill it before setupListView
		// runs.
		childList = new ArrayList();
		ticketTask = new GetTicketsInfosTask_new(handler);
		// A new cached thread pool is created for each load, so this download does not wait behind
		// tasks on the shared default executor.
		ticketTask.executeOnExecutor(Executors.newCachedThreadPool(), ticketUrl);
	}

	/**
	 * Returning true consumes the group click, so tapping a header never collapses or expands its
	 * group.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return true;
	}

	// 记录数据
	private void reportClick(String clickAction, String className, String log)
	{
		// Builds a report from the fixed values 31, 1 and 0, the device id, the given action,
		// class name and log text, the current time in milliseconds, the current Wi-Fi id and the
		// device's longitude and latitude, then only queues it on GlobalVar.sendQueue.
		VideoReport vr = new VideoReport(31, 1, GlobalVar.deviceId, clickAction, className, log, 0, Calendar
				.getInstance().getTimeInMillis(), WifiAdmin.currentWiFiId, GlobalVar.handDevice.getLongitude(),
		        GlobalVar.handDevice.getLatitude());
		GlobalVar.sendQueue.add(vr);
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// Every field is read from the same TicketInfo at childList[group][child]; a null phone
		// number would throw at trim.
		int priceType = ((TicketInfo) ((List) childList.get(groupPosition)).get(childPosition)).getPriceType();
		selectedSpotId = ((TicketInfo) ((List) childList.get(groupPosition)).get(childPosition)).getSpotId();
		selectedScenicName = ((TicketInfo) ((List) childList.get(groupPosition)).get(childPosition))
				.getScenicName();
		selectedPhone = ((TicketInfo) ((List) childList.get(groupPosition)).get(childPosition)).getPhoneNumber()
				.trim();
		selectedType = (String) ((Map) groupData.get(groupPosition)).get("type");

		Bundle b = new Bundle();
		// The bundle carries the whole TicketInfo under Object and the group's type string under
		// tickettype; the cast throws ClassCastException if the ticket object is not Serializable.
		b.putSerializable("Object", (Serializable) ((List) childList.get(groupPosition)).get(childPosition));
		b.putCharSequence("tickettype", (CharSequence) ((Map) groupData.get(groupPosition)).get("type"));

		String tempName =
		        ((TicketInfo) ((List) childList.get(groupPosition)).get(childPosition)).getScenicName();
		reportClick("门票优惠", tempName, "门票");

		showPage(priceType, b);
		return false;
	}

	private void showPage(int priceType, Bundle b)
	{
		Fragment user = null;
		// Price types 0 and 1 both open Fragment_Ticket_Detail_CanBook_Sum, 2 opens
		// Fragment_Ticket_Detail_NoBook, 3 shows a no-data toast, 4 shows the note dialog, and any
		// other value does nothing.
		switch (priceType)
		{
		case 0:
			user = new Fragment_Ticket_Detail_CanBook_Sum();
			if (user != null)
			{
				user.setArguments(b);
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The back stack entry lets the back key pop the detail fragment and return to the
				// list, and replace puts it into the tick_details container with slide animations
				// for enter, exit and both pop directions.
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in,
				        R.anim.slide_left_out);
				ft.replace(R.id.tick_details, user);
				ft.commit();
			}
			break;
		case 1:
			user = new Fragment_Ticket_Detail_CanBook_Sum();
			if (user != null)
			{
				user.setArguments(b);
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in,
				        R.anim.slide_left_out);
				ft.replace(R.id.tick_details, user);
				ft.commit();
			}
			break;
		case 2:
			user = new Fragment_Ticket_Detail_NoBook();
			if (user != null)
			{
				user.setArguments(b);
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack(null);
				ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in,
				        R.anim.slide_left_out);
				ft.replace(R.id.tick_details, user);
				ft.commit();
			}
			break;
		case 3:
			GlobalVar.showToast(getApplicationContext(), getApplicationContext().getString(R.string.nodataavailable));
			break;
		case 4:
			showNoteDialog();
			break;
		default:
			break;
		}
	}

	private void showNoteDialog()
	{
		// The dialog gets this activity, mode 1, the MyDialog style and a reserve click listener,
		// shows the reservenotekind3 text, and cannot be dismissed by tapping outside it.
		alertDialog =
		        new AdtAlertDialog(this, 1, R.style.MyDialog, new TicketBusinessReserveClickListener(
		        		this));
		alertDialog.setNoteString(getApplicationContext().getString(R.string.reservenotekind3));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	protected void onResume()
	{
		// A new thread is started on every resume, so each return to this screen runs it again.
		TicketBusinessMessageCountThread perThread = new TicketBusinessMessageCountThread(this);
		perThread.start();
		super.onResume();

	}
}
