/*
 * Retry handler for the service image. It calls the fragment's loadImage again; if that call
 * throws, it logs the error and shows the failure view, as the image handler does.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

/**
 * 图片加载失败，点击重新下载
 */
class ServiceImageRetryListener implements View.OnClickListener {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceImageRetryListener(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // 加载图片
            serviceDetailFragment.loadImage();
        } catch (Exception e) {
            // Catches only what loadImage throws directly during the click.
            Log.e("EntertainmentServiceDetailFragment", "获取" + serviceDetailFragment.service.getSpecService() + "图片失败，" + e.getMessage());
            // 显示加载失败图片
            serviceDetailFragment.loadingView.setVisibility(View.GONE);
            serviceDetailFragment.failView.setVisibility(View.VISIBLE);
            serviceDetailFragment.picture.setVisibility(View.GONE);
        }
    }
}
