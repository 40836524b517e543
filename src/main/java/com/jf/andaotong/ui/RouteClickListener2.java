/*
 * Shows a map route to the current spot's first entrance. Entrances are kept as one string split
 * on |, so a value like a|b routes to a, and a value without any | is used whole.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.map.Point;

class RouteClickListener2 implements View.OnClickListener {
    final MustGoSpotDetailAct activity;

    RouteClickListener2(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        String[] entrancesarr = activity.spot.getEntrances().split("\\|");
        Point point = activity.parsePoint(entrancesarr[0]);
        BaiduMapActivity.showRoute(v.getContext(), activity.spot.getName(), point);
    }

}
