package com.jf.andaotong.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jf.andaotong.R;
import com.jf.andaotong.ui.Myadt_tongban_detailed;

import java.util.ArrayList;

/**
 * Baidu map with one companion's marker. Positions come from the server in WGS-84, latitude first,
 * and are kept in the arguments; the refresh button asks refreshListener for a new one.
 */
public class BaiduMapFragment extends Fragment {
	Myadt_tongban_detailed.RefreshLocationListener refreshListener;
	private MapView mapView;
	private ItemizedOverlay<OverlayItem> companionOverlay;

	public static BaiduMapFragment createInstance(double lat, double lng) {
		BaiduMapFragment fragment = new BaiduMapFragment();
		Bundle args = new Bundle();
		args.putDouble("lat", lat);
		args.putDouble("lng", lng);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(Myadt_tongban_detailed.RefreshLocationListener listener) {
		refreshListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.baidu_map_fragment, container, false);
		mapView = (MapView) view.findViewById(R.id.companion_map);
		view.findViewById(R.id.companion_refresh).setOnClickListener(new MapFragmentRefreshClickListener(this));
		mapView.getController().setZoom(17f);
		companionOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.map_companion_marker), mapView);
		mapView.getOverlays().add(companionOverlay);
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.destroy();
		mapView = null;
		super.onDestroyView();
	}

	/**
	 * Puts the marker on the last known position and centres the map on it.
	 */
	void refresh() {
		if (mapView != null) {
			GeoPoint point = BaiduMapCoordinateHelper.wgs84ToBaidu(getArguments().getDouble("lat"),
					getArguments().getDouble("lng"));
			ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
			items.add(new OverlayItem(point, "", ""));
			companionOverlay.removeAll();
			companionOverlay.addItem(items);
			mapView.getController().animateTo(point);
		}
	}

	public void updateCompanionPos(double lat, double lng) {
		getArguments().putDouble("lat", lat);
		getArguments().putDouble("lng", lng);
		refresh();
	}
}
