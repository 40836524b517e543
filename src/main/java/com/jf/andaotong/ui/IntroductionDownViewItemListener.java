/*
 * Sends clicks on items in the lower panel of the magnetic browsing view to pages. The target
 * activity is chosen by the clicked view's id and started through the introduction fragment held
 * by the image-map handler. Ids not handled by the switch do nothing.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.map.TrafficActivity;

/**
 * 下层子视图项目点击监听器。<br>
 * <br>
 * 1、天气详情页；<br>
 * <br>
 * 2、地区视频页；<br>
 * <br>
 * 3、必去景点页；<br>
 * <br>
 * 4、娱乐页；<br>
 * <br>
 * 5、交通页；<br>
 * <br>
 * 6、门票页
 */
class IntroductionDownViewItemListener implements MagneticBrowsingView.OnDownViewItemClickListener {

	final IntroductionImageMapHandler handler;

	IntroductionDownViewItemListener(IntroductionImageMapHandler h) {
		handler = h;
	}

	@Override
	public void onDownViewItemClick(View childView) {
		// A null view has no id or context, so the click is dropped.
		if (childView == null) return;
		switch (childView.getId()) {
		case R.id.weather_tag:
			handler.fragment.startActivity(new Intent(childView.getContext(), WeatherPage.class));
			break;
		case R.id.arround_business:
			// This case builds the intent from the fragment's activity instead of the clicked
			// view's context. Either one works as the intent's package context.
			handler.fragment.startActivity(new Intent(handler.fragment.getActivity(), MustGoSpots.class));
			break;
		case R.id.traffic:
			handler.fragment.startActivity(new Intent(childView.getContext(), TrafficActivity.class));
			break;
		case R.id.entertainment:
			handler.fragment.startActivity(new Intent(childView.getContext(), EntertainmentPage.class));

			break;
		case R.id.diathesis:
			handler.fragment.startActivity(new Intent(childView.getContext(), RegionVideosPage.class));

			break;
		case R.id.program:
			handler.fragment.startActivity(new Intent(childView.getContext(), TicketBusiness_new.class));
			break;
		}
	}

}
