/*
 * Receives the region diagram for the introduction fragment and starts the image load that depends
 * on it. It stores the diagram, stops any decoder, getting task and future left over from an
 * earlier load, then builds a RegionDiagramImagesDecoder for the new diagram. That decoder is
 * wrapped with the fragment's imagesHandler in a Getting and submitted to the fragment's executor.
 * A failure while doing this hides the weather view and shows the error view.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

import com.jf.andaotong.entity.RegionDiagram;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionDiagramImagesDecoder;

class RegionDiagramHandler extends AccessHandler {

	final IntroductionFragment fragment;

	RegionDiagramHandler(IntroductionFragment f) {
		fragment = f;
	}

	private void loadDiagram(RegionDiagram diagram) {
		try {
			// Stored first, because the decoder below is built from fragment.regionDiagram. The
			// image-map handler also looks up the background under this same object.
			fragment.regionDiagram = diagram;
			// 取消已经开始或者等待开始的图像下载器
			if (fragment.imagesDecoder != null) fragment.imagesDecoder.quit();
			if (fragment.imagesGetting != null) fragment.imagesGetting.quit();
			// cancel(true) may interrupt a task that is already running, as well as stopping one
			// that has not started.
			if (fragment.imagesFuture != null) fragment.imagesFuture.cancel(true);

			// 根据地区示意图信息读取地区示意图图像
			fragment.imagesDecoder =
					new RegionDiagramImagesDecoder(fragment.context, fragment.regionDiagram);
			fragment.imagesGetting = new Getting(fragment.imagesDecoder, fragment.imagesHandler);

			// The future is kept so the next diagram can cancel this load.
			fragment.imagesFuture = fragment.executor.submit(fragment.imagesGetting);
		} catch (Exception e) {
			Log.e("IntroductionFragment", "获取地区示意图失败，" + e.getMessage());
			fragment.weatherView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}

	public void handleDiagram(RegionDiagram diagram) {
		loadDiagram(diagram);
	}

	@Override
	public void onGettingFailed(Exception e) {
		// Unlike the catch in loadDiagram, this path also hides the loading view.
		fragment.loadingView.setVisibility(View.GONE);
		fragment.weatherView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGot(Object o) {
		handleDiagram((RegionDiagram) o);
	}

}
