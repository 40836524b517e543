package com.jf.andaotong.service;

import static org.junit.Assert.*;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.MainActivity;

import standin.SocketPeer;

/**
 * The background service's link to the socket peer that TcpConfig names: the device known by its
 * first packet, the region's download list asked for and stored, the link back after the peer
 * dropped it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {
	@Test
	public void linkAsksForTheDownloadListAndComesBackAfterThePeerDrops() throws Exception {
		SocketPeer peer = ServiceRun.peer();
		long since = System.currentTimeMillis();
		MainActivity main = ServiceRun.start();
		assertEquals("127.0.0.1:18001", GlobalVar.configIP.getIP() + ":" + GlobalVar.configIP.getPort());
		// the first minute tick asks for the region's download list, the device named in the header
		ServiceRun.until("download list asked", 8000, () -> ServiceRun.sent(since, 37, "0001") != null);
		// the peer's answers: the areas' packs and their sizes, for the guide manager
		ServiceRun.until("download list taken", 5000, () -> GlobalVar.downloadListFlag);
		long lastTraffic = System.currentTimeMillis();
		assertEquals(Arrays.asList("A01|http://127.0.0.1:18080/datapack/A01.zip|1.2",
				"A03|http://127.0.0.1:18080/datapack/A03.zip|0.8"),
				ServiceRun.rows("select spotId,urlDownload,packetSize from scenespots where urlDownload<>'' order by spotId"));

		// the peer drops the link and comes back; a message waits there for the device
		peer.stop();
		peer.start(18001);
		peer.push(ServiceRun.IMEI, 18, "801,到山门了吗");
		// the device closes a link quiet for 15 s; its next packet (the minute tick's) connects anew
		AppRun.idle(lastTraffic + 16500 - System.currentTimeMillis());
		View badge = main.findViewById(R.id.messageNewImage);
		assertEquals(View.GONE, badge.getVisibility());
		ServiceRun.tick();
		ServiceRun.until("message after the reconnect", 5000, () -> badge.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("801|同伴甲"), ServiceRun.rows("select cornet,nickname from companionnews where info=?", "到山门了吗"));
	}
}
