/*
 * Handles a tap on one item of a category overlay. It first gives the previously selected item its
 * normal marker back, finding that item's category by parsing its JSON snippet. It then gives the
 * tapped item the selected marker, refreshes the map and shows the item's card. Each instance is
 * bound to one overlay and one category.
 */
package com.jf.andaotong.map;

public class TrafficActivity$OnItemTapListenerClass implements TrafficActivity$IOnItemTapListener
{
	final TrafficActivity activity;
	private TrafficItemOverlay cluster;
	private POICategory category;

	public TrafficActivity$OnItemTapListenerClass(TrafficActivity activity, TrafficItemOverlay overlay, POICategory category2)
	{
		this.activity = activity;
		cluster = overlay;
		category = category2;
	}

	@Override
	public void onTap(int index)
	{
		if (activity.selectedItem != null)
		{
			PoiInfo poi = activity.gson.fromJson(activity.selectedItem.getSnippet(), PoiInfo.class);
			POICategory category = POICategory.getCategoryByValue(poi.type);

			TrafficItemOverlay overlay = activity.categoryOverlays.get(category);
			activity.selectedItem.setMarker(activity.categoryIcons.get(category));
			overlay.updateItem(activity.selectedItem);
		}
		// The index counts within this listener's own overlay, which is why the listener keeps
		// that overlay.
		TrafficOverlayItem item = (TrafficOverlayItem) cluster.getItem(index);
		item.setMarker(activity.categorySelectedIcons.get(category));
		cluster.updateItem(item);
		activity.selectedItem = item;

		activity.mapView.refresh();
		activity.currentPoi = activity.gson.fromJson(item.getSnippet(), PoiInfo.class);
		activity.selectedItem = item;
		activity.showPoiInfo(activity.currentPoi);
	}
}
