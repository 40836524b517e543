/*
 * Runs a frame-by-frame scan loop. Once the preview surface exists, the camera is opened and asked
 * for one preview frame. Each frame is decoded by one reader limited to QR_CODE and CODE_128. A
 * miss asks for the next frame, and the first hit starts the result activity and finishes this
 * one. The camera is held only from surfaceCreated to surfaceDestroyed.
 */
package com.jf.andaotong.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jf.andaotong.R;
import com.jf.andaotong.ui.Myadt_Getcoderesult_Activity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Shows the camera preview and decodes its frames until a QR or CODE_128 code is read, then hands
 * the code to Myadt_Getcoderesult_Activity as scanType ("QR_CODE" or "CODE_128") and result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	/**
	 * Shared by all frames; the hints set in onCreate stay on it for every decode.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader.setHints(hints);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Only one frame is delivered per request, and onPreviewFrame asks again after a miss,
			// so frames are decoded one at a time.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			// Releases a camera that opened but failed at preview setup; if Camera.open itself
			// threw, camera is still null and nothing is released.
			surfaceDestroyed(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Decodes one frame; a frame without a code asks for the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole preview frame is read as luminance: no crop offset, full width and height, not
		// mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false))));
		} catch (ReaderException e) {
			// Only a frame with no readable code asks for another frame; any other exception is
			// not caught here.
			camera.setOneShotPreviewCallback(this);
			return;
		} finally {
			// Runs on both paths, so state that decodeWithState kept from this frame never carries
			// into the next one.
			reader.reset();
		}
		Intent intent = new Intent(this, Myadt_Getcoderesult_Activity.class);
		intent.putExtra("scanType", result.getBarcodeFormat().toString());
		intent.putExtra("result", result.getText());
		startActivity(intent);
		// The camera is not released here; that happens in surfaceDestroyed.
		finish();
	}
}
