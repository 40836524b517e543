/*
 * Access callback for loading the service list. On success it stores the list in the fragment and
 * asks the fragment to build pages from it. On failure it logs the error and passes the exception
 * to the fragment's loadingFailed.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.util.AccessHandler;

import java.util.List;

class ServicePagesHandler extends AccessHandler {
    final EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment;

    ServicePagesHandler(EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment) {
        this.serviceDetailPagesFragment = serviceDetailPagesFragment;
    }

    public void showPages(List services) {
        // 服务类型列表
        serviceDetailPagesFragment.services = services;
        // The list is assigned first, and paging is given that stored field, so the field and the
        // pages match.
        serviceDetailPagesFragment.pagingServices(serviceDetailPagesFragment.services);
    }

    @Override
    public void onGettingFailed(Exception e) {
        Log.e("EntertainmentServiceDetailPagesFragment", "加载吃住娱购服务失败，" + e.getMessage());
        serviceDetailPagesFragment.loadingFailed(e);
    }

    @Override
    public void onGot(Object object) {
        // Raw List cast; element types are not checked at this point.
        List services = (List) object;
        showPages(services);
    }

}
