/*
 * Robolectric tests of two sample HTTP clients. Each test calls AppRun.standIns, fires a request,
 * then polls with AppRun.idle(20) for up to 250 rounds before checking what came back. The first
 * captures System.out to see what ExampleUsage prints. The second posts a status, then reads the
 * public timeline.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The loopj samples against the sample-host stand-in (names through -Djdk.net.hosts.file). */
@RunWith(RobolectricTestRunner.class)
public class LoopjSamplesTest {
	/**
	 * body is set only by onSuccess; on any other outcome it stays null, which await reads as "no
	 * answer yet".
	 */
	static class Result extends AsyncHttpResponseHandler {
		String body;

		@Override
		public void onSuccess(String content) {
			body = content;
		}
	}

	/**
	 * Gives up after 250 rounds and returns null, so the caller's assert then fails on a null
	 * body.
	 */
	static String await(Result result) throws Exception {
		for (int i = 0; i < 250 && result.body == null; i++)
			AppRun.idle(20);
		return result.body;
	}

	@Test
	public void exampleUsagePrintsTheBody() throws Exception {
		AppRun.standIns();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ExampleUsage.makeRequest();
			for (int i = 0; i < 250 && printed.size() == 0; i++)
				AppRun.idle(20);
		} finally {
			// Restored in finally so later tests print to the real console even if the sample
			// throws.
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("<html"));
	}

	@Test
	public void twitterClientPostsAndReadsTheTimeline() throws Exception {
		AppRun.standIns();
		RequestParams status = new RequestParams();
		status.put("status", "looking at the map");
		Result posted = new Result();
		TwitterRestClient.post("statuses/update.json", status, posted);
		assertTrue(await(posted), await(posted).contains("looking at the map"));

		Result timeline = new Result();
		TwitterRestClient.get("statuses/public_timeline.json", null, timeline);
		String body = await(timeline);
		// The posted status is expected to appear before the "hello" entry in the returned JSON
		// array.
		assertTrue(body, body.startsWith("[") && body.indexOf("looking at the map") < body.indexOf("hello"));
	}
}
