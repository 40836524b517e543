/*
 * Renames the device from the "my" tab's rename icon. A blank name leaves the rename screen open.
 * A real name finishes it, is written to the backend's device record as nickName, and shows on the
 * tab after main is paused and resumed. The record is copied first and restored in finally.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/** Rename (Myadt_rename, key 1): the new nickname goes to the backend and shows on the tab. */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {
	@Test
	public void newNicknameIsSentToTheBackendAndShown() throws Exception {
		// device is the backend's live record, so reading it after the rename shows what the
		// backend stored. saved is a separate copy for the restore.
		Map<String, Object> device = AppRun.standIns().store.device(GlobalVar.deviceId);
		Map<String, Object> saved = new HashMap<String, Object>(device);
		try {
			MainActivity main = MyadtRun.open();
			Myadt_rename rename = MyTab.click(main.findViewById(R.id.renameIcon_myadt), Myadt_rename.class);
			EditText name = (EditText) rename.findViewById(R.id.rename_edit_AccountSecurity);
			assertEquals("游客", name.getText().toString());
			// Nothing to send: the screen stays.
			name.setText("  ");
			rename.findViewById(R.id.ConfirmRenameModify).performClick();
			AppRun.idle(300);
			assertFalse(rename.isFinishing());

			name.setText("小明");
			rename.findViewById(R.id.ConfirmRenameModify).performClick();
			MyadtRun.until(() -> rename.isFinishing());
			assertTrue(rename.isFinishing());
			assertEquals("小明", device.get("nickName"));
			// The test pauses and resumes main before reading the tab's nickname text.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
			AppRun.idle(100);
			assertEquals("小明", ((TextView) main.findViewById(R.id.nickname_myadt)).getText().toString());
		} finally {
			MyadtRun.restoreDevice(saved);
		}
	}
}
