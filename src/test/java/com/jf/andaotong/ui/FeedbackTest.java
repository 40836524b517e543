/*
 * Drives the feedback screen, opened from the share tab, through its complaint-phone list and then
 * its send button. It checks the call intent for a row, that a row the list recycles shows the
 * right phone, that empty content is refused with the screen kept open, and that filled content
 * finishes the screen and reaches the socket peer. The order matters: the list is read only after
 * an idle, the extra phone is removed again before sending, and the feedback result is handed to
 * the share screen with MyTab.result before the thank-you toast is read.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Complainphone;
import com.jf.andaotong.communal.GlobalVar;

import standin.SocketPeer;

/**
 * Share and feedback (Myadt_share, Myadt_xiaoxi_sendxiaoxi type 2): the feedback goes to the
 * socket peer and is thanked for; the region's complaint phones are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Test
	public void feedbackIsSentToThePeerAndThanked() throws Exception {
		MainActivity main = MyadtRun.open();
		Myadt_share share = MyTab.click(main.findViewById(R.id.share_myadt), Myadt_share.class);
		Myadt_xiaoxi_sendxiaoxi feedback = MyTab.click(share.findViewById(R.id.button_Feedback_Share),
				Myadt_xiaoxi_sendxiaoxi.class);
		ListView phones = (ListView) feedback.findViewById(R.id.xiaoxi_proposal_complain_list);
		// Gives the list time to lay out its rows; before that its height and row 0 cannot be
		// checked.
		AppRun.idle(100);
		assertTrue(phones.getHeight() > 0);
		assertTrue(AppRun.texts(MyTab.row(phones, 0)).contains("示例景区投诉电话"));
		MyTab.row(phones, 0).findViewById(R.id.view_complaincs_select).performClick();
		// Clicking the row's select control must start an ACTION_CALL intent for that row's
		// number, read back through AppRun.nextStarted.
		Intent call = AppRun.nextStarted(1000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000001", call.getDataString());
		// a row the list recycles shows the phone of its new position
		feedback.complainPhones.add(new Complainphone("示例景区救援电话", "10000009"));
		// getView is given row 0 as the view to reuse for position 1, so the adapter must rebind
		// it to the new phone rather than keep the first one's text.
		assertTrue(AppRun.texts(phones.getAdapter().getView(1, MyTab.row(phones, 0), phones)).contains("示例景区救援电话"));
		// Takes the added phone out again so the list is as it was before this check.
		feedback.complainPhones.remove(1);

		feedback.findViewById(R.id.xiaoxi_sendxiaoxi_send_btn).performClick();
		// With the content box empty the send button only shows this toast and does not finish the
		// screen.
		assertEquals("请填入信息", MyadtRun.toast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.xiaoxi_sendxiaoxi_content)).setText("路标不清楚");
		feedback.findViewById(R.id.xiaoxi_sendxiaoxi_send_btn).performClick();
		assertTrue(feedback.isFinishing());
		// Passes the finished feedback screen's result to the share screen; the toast is read only
		// after this call.
		MyTab.result(feedback, share);
		assertEquals("您的反馈信息已提交，感谢您的反馈", MyadtRun.toast());
		SocketPeer peer = AppRun.standIns().peer;
		// The peer is expected to receive the device id, 36 and the typed text, joined by single
		// spaces.
		String sent = GlobalVar.deviceId + " 36 路标不清楚";
		// The peer's data is polled rather than read once; if the message never arrives, the
		// assert after the loop prints what was received.
		MyadtRun.until(() -> peer.received().toString().contains(sent));
		assertTrue(peer.received().toString(), peer.received().toString().contains(sent));
		// 0 is RESULT_CANCELED, so the share screen has set no OK result of its own after the
		// feedback was sent.
		assertEquals(0, shadowOf(share).getResultCode());
	}
}
