package com.jf.andaotong.service;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.Myadt_xufei;
import com.jf.andaotong.ui.UCMapKey4;
import com.jf.andaotong.videoplayer.Mp3playActivity;

/**
 * The device's validity, checked with the server at the start and every minute: the server
 * refuses, so the device stays invalid and what the code gates on it stays shut; a rent about to
 * end brings up the renewal prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidityTest {
	static Intent prompt(List<Intent> started) {
		for (Intent intent : started)
			if (intent.getComponent().getClassName().equals(UCMapKey4.class.getName()))
				return intent;
		return null;
	}

	@Test
	public void refusedDeviceStaysGatedAndIsAskedToRenewBeforeItsRentEnds() throws Exception {
		// the server's record: a day's rent that began 23 hours ago
		Map<String, Object> device = AppRun.standIns().store.device(ServiceRun.IMEI);
		Object turnon = device.get("turnonTime");
		Object expire = device.get("expireTime");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		device.put("turnonTime", format.format(new Date(System.currentTimeMillis() - 23 * 3600000L)));
		device.put("expireTime", format.format(new Date(System.currentTimeMillis() + 3600000L)));
		// a media notice (the bridge's guide) waits at the peer
		ServiceRun.peer().push(ServiceRun.IMEI, 7, "1,古桥.mp3,A01.02,SI,");
		try {
			ServiceRun.start();
			// the service has run past its first five minutes, in which it does not remind
			ServiceRun.service().startTime -= 5 * 60 * 1000;
			List<Intent> started = new ArrayList<Intent>();
			ServiceRun.until("renewal prompt", 6000, () -> {
				started.addAll(ServiceRun.startedActivities());
				return prompt(started) != null;
			});
			Intent prompt = prompt(started);

			// the server refused: the device is invalid, nothing of the check is kept for later
			assertTrue(ServiceRun.service().deviceValid);
			assertFalse(GlobalVar.isValid);
			assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ADTConfig", 0).getString("checkTime", ""));
			// the Wi-Fi positioning is parked, the media notice taken but not played
			ServiceRun.until("download list taken", 5000, () -> GlobalVar.downloadListFlag);
			assertFalse(GlobalVar.WIFiScan);
			started.addAll(ServiceRun.startedActivities());
			for (Intent intent : started)
				assertNotEquals(Mp3playActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(Arrays.asList("0"), ServiceRun.rows("select visited from scenespots where spotId='A01.02'"));

			// the prompt offers the renewal
			UCMapKey4 key = AppRun.launch(UCMapKey4.class, prompt);
			AppRun.screenshot(key, new File("target/renewal-prompt.png"));
			assertEquals("是否开通景区自动指路讲解服务?", ((TextView) key.findViewById(R.id.messagebody)).getText().toString());
			assertEquals("去续费", ((TextView) key.findViewById(R.id.confirm)).getText().toString());
			key.findViewById(R.id.confirm).performClick();
			assertEquals(Myadt_xufei.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
			assertTrue(key.isFinishing());
		} finally {
			device.put("turnonTime", turnon);
			device.put("expireTime", expire);
		}
	}
}
