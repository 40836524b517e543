package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
	/** The app's start with the services it starts running, as the system runs them. */
	static MainActivity start() throws Exception {
		MainActivity main = AppRun.start();
		Application app = RuntimeEnvironment.getApplication();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService((Class) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
		AppRun.idle(1500);
		return main;
	}

	/** Taps an item of the home tab's bottom panel as a finger does: down and up on its place. */
	static Intent tapHomeItem(MainActivity main, int id) throws Exception {
		View item = main.findViewById(id);
		View panel = item;
		while (!(panel.getParent() instanceof MagneticBrowsingView))
			panel = (View) panel.getParent();
		Rect rect = new Rect();
		item.getGlobalVisibleRect(rect);
		long now = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
		return AppRun.nextStarted(2000);
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		AppRun.texts(view, texts);
		return texts;
	}

	/** Taps the list row that shows the text. */
	static void tapRow(android.widget.AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row " + text + " in " + texts(list));
	}

	static TicketBusiness_new openTickets() throws Exception {
		MainActivity main = start();
		TicketBusiness_new tickets = AppRun.launch(TicketBusiness_new.class, tapHomeItem(main, R.id.program));
		AppRun.idle(1500);
		return tickets;
	}

	@Test
	public void bookableTicketIsBookedAndLeftUnpaid() throws Exception {
		TicketBusiness_new tickets = openTickets();
		List<String> list = texts(tickets.getWindow().getDecorView());
		System.out.println("Tickets: " + list);
		tapRow((ExpandableListView) tickets.findViewById(R.id.ticketListView), "示例山");
		AppRun.idle(1500);
		View form = tickets.findViewById(R.id.tick_details);
		System.out.println("Form: " + texts(form));
		AppRun.screenshot(tickets, new File("target/ticket-form.png"));
		form.findViewById(R.id.canbook_add_tourist).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		AppRun.idle(100);
		tapRow((ListView) add.findViewById(R.id.dialog_addtourist_listview), "游客甲");
		add.findViewById(R.id.dialog_addtourist_submit).performClick();
		form.findViewById(R.id.canbook_date_layout).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		AppRun.idle(100);
		calendar.findViewById(R.id.layout_confirm).performClick();
		((EditText) form.findViewById(R.id.canbook_phone_no)).setText("13800000000");
		AppRun.idle(200);
		System.out.println("Form: " + texts(form));
		AppRun.screenshot(tickets, new File("target/ticket-form2.png"));
		form.findViewById(R.id.canbook_submit).performClick();
		BookTicketDetail summary = AppRun.launch(BookTicketDetail.class, AppRun.nextStarted(2000));
		AppRun.idle(2200);
		System.out.println("Summary: " + texts(summary.getWindow().getDecorView()));
		AppRun.screenshot(summary, new File("target/ticket-summary.png"));
		summary.findViewById(R.id.order_pay_confirm).performClick();
		Myadt_pay pay = AppRun.launch(Myadt_pay.class, AppRun.nextStarted(2000));
		String page = AppRun.webPost(pay.webView, pay.url, pay.postData);
		System.out.println("url " + pay.url + " " + pay.postData + "\n" + page);
		AppRun.followLink(pay.webView, page);
		System.out.println("finishing " + pay.isFinishing() + " orders " + AppRun.standIns().store.list("order"));
	}
}
