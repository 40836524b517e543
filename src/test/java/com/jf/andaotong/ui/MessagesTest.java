package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companionnews;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.service.ServiceRun;

import standin.SocketPeer;

/**
 * Messages (Myadt_xiaoxi): the companion messages of the database, marked read; own ones under
 * the own nickname; long press deletes after asking; the status icon reads a message aloud; the
 * header button sends one to the companions.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Test
	public void messagesAreShownReadAloudAndDeleted() throws Exception {
		long since = System.currentTimeMillis();
		MainActivity main = MyadtRun.open();
		// Linked to the socket peer (its first report in), the device gets its cornet from it; one
		// message of its own and one of the system.
		SocketPeer peer = AppRun.standIns().peer;
		MyadtRun.until(() -> peer.received().stream()
				.anyMatch(m -> m.deviceId.equals(GlobalVar.deviceId) && m.time >= since));
		peer.push(GlobalVar.deviceId, 35, "809");
		MyadtRun.until(() -> "809".equals(GlobalVar.handDevice.getMobileCornet()));
		DBOpenHelper.getWriteDatabase().execSQL("insert into companionnews(cornet,nickname,time,info) values(?,"
				+ "'旧名','2024-01-01 10:40:00','我到桥头了'),(0,'系统消息','2024-01-01 11:00:00','景区17:30闭园')",
				new Object[] { GlobalVar.handDevice.getMobileCornet() });

		Myadt_xiaoxi messages = MyTab.click(main.findViewById(R.id.message_myadt), Myadt_xiaoxi.class);
		ListView list = (ListView) messages.findViewById(R.id.my_adt_xiaoxi_list);
		AppRun.idle(100);
		AppRun.screenshot(messages, new File("target/myadt-messages.png"));
		assertEquals(3, list.getAdapter().getCount());
		// read before they are marked read, the rows keep their unread flag
		assertTrue(messages.messages.stream().allMatch(m -> ((Companionnews) m).getRead() == 0));
		List<String> first = AppRun.texts(MyTab.row(list, 0)), own = AppRun.texts(MyTab.row(list, 1));
		assertTrue(first.toString(), first.contains("同伴甲") && first.contains("我在古桥等你") && first.contains("2024-01-01 10:30:00"));
		assertTrue(own.toString(), own.contains("游客") && own.contains("我到桥头了"));
		assertEquals(0, ServiceRun.rows("select * from companionnews where read = 0").size());

		// Only the system message has its status icon; TTS is there (the phone passed the data check).
		assertEquals(View.GONE, MyTab.row(list, 0).findViewById(R.id.message_status_img).getVisibility());
		MyTab.row(list, 2).findViewById(R.id.message_status_img).performClick();
		assertEquals("景区17:30闭园", shadowOf(GlobalVar.mTTS).getLastSpokenText());

		View row = MyTab.row(list, 0), press = row.findViewById(R.id.view_relative_role_divider);
		assertEquals(row.getHeight(), press.getHeight());
		press.performLongClick();
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定删除此信息？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_confirm).performClick();
		AppRun.idle(100);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, ServiceRun.rows("select * from companionnews where info = '我在古桥等你'").size());

		// The header button writes to the companions: the peer gets it, the list shows the copy.
		Myadt_xiaoxi_sendxiaoxi send = MyTab.click(messages.findViewById(R.id.xiaoxi_sendxiaoxi_btn),
				Myadt_xiaoxi_sendxiaoxi.class);
		((EditText) send.findViewById(R.id.xiaoxi_sendxiaoxi_content)).setText("我在山顶");
		send.findViewById(R.id.xiaoxi_sendxiaoxi_send_btn).performClick();
		MyTab.result(send, messages);
		MyadtRun.until(() -> peer.received().stream().anyMatch(m -> m.type == 18 && m.data.endsWith("我在山顶")));
		AppRun.idle(100);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(AppRun.texts(MyTab.row(list, 2)).contains("我在山顶"));

		// Back on the tab, no unread message is left.
		messages.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		AppRun.idle(100);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.message_number_myadt).getVisibility());
	}
}
