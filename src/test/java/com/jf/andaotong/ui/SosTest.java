/*
 * Checks the SOS screen's press-and-hold behaviour on Robolectric's main looper, whose clock only
 * moves when the test advances it. hold() puts a finger down and advances the clock without
 * lifting it, so timers set on the down event fire if they fall within the window. The test covers
 * three presses in order: a short press that is released, a full hold that is cancelled through
 * the confirm dialog, and a full hold left to count down to a call.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

import standin.SocketPeer;

/**
 * SOS (Myadt_Sos, opened from the map as SpotMapActivity opens it): a two-second hold sends the SOS
 * report to the socket peer and counts down to a call of the region's rescue number.
 */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
	/**
	 * Sends only ACTION_DOWN, so the button stays pressed after return; a caller that wants a
	 * release must dispatch ACTION_UP itself.
	 */
	static void hold(View view, long millis) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void holdingTwoSecondsSendsSosAndDialsTheRescueNumber() throws Exception {
		MyadtRun.open();
		Myadt_Sos sos = AppRun.launch(Myadt_Sos.class, new Intent(RuntimeEnvironment.getApplication(), Myadt_Sos.class));
		View button = sos.findViewById(R.id.sos_img), counting = sos.findViewById(R.id.layout_message_cancel);
		// A short press is no call for help.
		hold(button, 1500);
		// Released at 1500 ms, then the clock runs 1000 ms more, 2500 ms after the press, so a
		// hidden countdown shows that lifting early drops the pending hold.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.GONE, counting.getVisibility());

		hold(button, 2000);
		assertEquals("开始求援", MyadtRun.toast());
		assertEquals(View.VISIBLE, counting.getVisibility());
		SocketPeer peer = AppRun.standIns().peer;
		// The report reaches the peer asynchronously, so the test waits for the device id followed
		// by " 8 ". The assertion then repeats the check with the received text as its message.
		MyadtRun.until(() -> peer.received().toString().contains(GlobalVar.deviceId + " 8 "));
		assertTrue(peer.received().toString(), peer.received().toString().contains(GlobalVar.deviceId + " 8 "));
		// Cancel asks first.
		sos.findViewById(R.id.button_message_cancel).performClick();
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定取消求助？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_confirm).performClick();
		assertEquals(View.GONE, counting.getVisibility());
		AppRun.idle(1500);
		// With 1500 ms more on the clock and no started activity, the cancel stopped the countdown
		// before any call.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		hold(button, 2000);
		TextView count = (TextView) sos.findViewById(R.id.sos_text);
		AppRun.idle(1600);
		// After 1600 ms the counter must parse as an integer below 20, proving it is counting
		// down.
		assertTrue(count.getText().toString(), Integer.parseInt(count.getText().toString()) < 20);
		// The 25000 ms limit covers a countdown of under 20 more seconds.
		Intent call = AppRun.nextStarted(25000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The pattern accepts either of two numbers, so the test does not depend on which one the
		// region supplies.
		assertTrue(call.getDataString(), call.getDataString().matches("tel:1000000[23]"));
		assertEquals(View.GONE, counting.getVisibility());
		// The rescue number is called once.
		AppRun.idle(1500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
