package com.jf.andaotong.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.zxing.activity.CaptureActivity;

/**
 * The "my" tab as its user reaches it: the app from its start with the background service that
 * MainActivity starts (it has asked the backend about the device), then the third tab; and the
 * host's part of the phone: the TTS data check, the camera's frames.
 */
final class MyadtRun {
	private MyadtRun() {
	}

	static MainActivity open() throws Exception {
		// The sample device: no paid period at the backend.
		Map<String, Object> device = AppRun.standIns().store.device(GlobalVar.deviceId);
		device.put("expireTime", device.get("turnonTime"));
		MainActivity main = AppRun.start();
		AppRun.runStartedServices();
		for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedActivity()) != null;) {
			if (TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(started.getAction()))
				shadowOf(main).receiveResult(started, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		}
		String asked = GlobalVar.handDevice.getNickname();
		GlobalVar.handDevice.setNickname("");
		for (int i = 0; i < 200 && GlobalVar.handDevice.getNickname().isEmpty(); i++)
			AppRun.idle(50);
		if (GlobalVar.handDevice.getNickname().isEmpty())
			GlobalVar.handDevice.setNickname(asked);
		main.findViewById(R.id.myadtButton).performClick();
		AppRun.idle(500);
		return main;
	}

	/** The text of the last toast, or null. */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent intent = AppRun.nextStarted(5000);
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return AppRun.launch(type, intent);
	}

	/** Turns the looper until the condition holds (at most ten seconds). */
	static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			AppRun.idle(50);
	}

	/** The camera's part: the preview comes up and shows the picture as its next frame. */
	static void showToCamera(CaptureActivity capture, Bitmap picture) throws Exception {
		java.lang.reflect.Field opened = CaptureActivity.class.getDeclaredField("camera");
		opened.setAccessible(true);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		if (opened.get(capture) == null) {
			for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = (Camera) opened.get(capture);
		int width = picture.getWidth() + 40, height = picture.getHeight() + 40;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		// NV21: the luminance plane first, white around the picture.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++)
				frame[(y + 20) * width + x + 20] = (byte) (picture.getPixel(x, y) & 0xFF);
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The device's record at the backend as saved, without orders. */
	static void restoreDevice(Map<String, Object> saved) throws Exception {
		Map<String, Object> device = AppRun.standIns().store.device(GlobalVar.deviceId);
		device.clear();
		device.putAll(saved);
		AppRun.standIns().store.list("order").removeIf(o -> GlobalVar.deviceId.equals(o.get("_device")));
	}
}
