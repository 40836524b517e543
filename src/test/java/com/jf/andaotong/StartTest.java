package com.jf.andaotong;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.ui.MainActivity;

/**
 * The program's start, as its users run it (README: the start command): from the launcher to
 * the main screen, whose texts are printed and whose picture is saved to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheRegionOnTheHomeTab() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.idle(2000);
		List<String> texts = AppRun.texts(main.getWindow().getDecorView());
		System.out.println("Main screen: " + texts);
		AppRun.screenshot(main, new File("target/main-screen.png"));
		assertTrue(texts.toString(), texts.contains("示例景区"));
	}
}
