/*
 * Retry handler for the service list. It asks the fragment to load services again and reports any
 * exception thrown by that call to the fragment's loadingFailed.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

/**
 * 服务类型加载失败，点击重新加载
 */
class ServicePagesRetryListener implements View.OnClickListener {
    final EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment;

    ServicePagesRetryListener(EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment) {
        this.serviceDetailPagesFragment = serviceDetailPagesFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            serviceDetailPagesFragment.loadServices();
        } catch (Exception e) {
            Log.e("EntertainmentServiceDetailPagesFragment", "加载吃住娱购服务失败，" + e.getMessage());
            serviceDetailPagesFragment.loadingFailed(e);
        }
    }
}
