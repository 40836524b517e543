/*
 * Access callback for the entertainment page's leisure video request. On success it stores the
 * video on the page. On success or failure alike, it hides the loading table and shows the result
 * table.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

import com.jf.andaotong.entity.RegionVideo;
import com.jf.andaotong.util.AccessHandler;

class LeisureVideoHandler extends AccessHandler {
    final EntertainmentPage entertainmentPage;

    LeisureVideoHandler(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    public void showVideo(RegionVideo regionVideo) {
        // 保存获取到的休闲视频
        entertainmentPage.regionVideo = regionVideo;

        // 显示休闲视频
        entertainmentPage.loadingTable.setVisibility(View.GONE);
        entertainmentPage.resultTable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGettingFailed(Exception e) {
        // A failure leaves regionVideo as it was, so if it is still null the play handler falls
        // back to its own lookup.
        Log.e("EntertainmentPage", "获取休闲视频失败， "+e.toString());
        entertainmentPage.loadingTable.setVisibility(View.GONE);
        entertainmentPage.resultTable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGot(Object object) {
        // The object is cast to RegionVideo; a result of another type would throw
        // ClassCastException here.
        showVideo((RegionVideo) object);
    }

}
