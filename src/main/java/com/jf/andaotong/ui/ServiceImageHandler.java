/*
 * Access callback that puts a downloaded service image into the service detail fragment. On
 * success it sets the bitmap's target density and shows it with the fragment's fade-in. It keeps
 * the image in the fragment's in-memory map under its service, and it submits a background job
 * that writes the image to the entertainment images folder. On failure it sets an underlined retry
 * message for connection errors. Both paths end by switching among the loading, failure and
 * picture views.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.util.ADTFolder;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.ImageCaching;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 吃住娱购服务详情，加载服务图片
 */
class ServiceImageHandler extends AccessHandler {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceImageHandler(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;
    }

    public void showImage(BitmapDrawable bitmapDrawable) {
        // A fragment that is not attached has no usable resources, and its getResources throws, so
        // the result is dropped.
        if (serviceDetailFragment.isAdded()) {
            // A null image counts as invalid and shows the failure view, the same as a download
            // error.
            if (bitmapDrawable == null) {
                Log.e("EntertainmentServiceDetailFragment", "获取" + serviceDetailFragment.service.getSpecService() + "图片失败，图像无效");
                // 显示加载失败图片
                serviceDetailFragment.loadingView.setVisibility(View.GONE);
                serviceDetailFragment.failView.setVisibility(View.VISIBLE);
                serviceDetailFragment.picture.setVisibility(View.GONE);
            }
            else {
                // 图片
                DisplayMetrics displayMetrics = serviceDetailFragment.getResources().getDisplayMetrics();
                float displayDensity = displayMetrics.density;
                // Target dpi is density times densityDpi divided by two. Example: density 2.0 at
                // 320 dpi gives 2.0 × 320 / 2 = 320.
                int displayDensityDpi = (int) (displayDensity * displayMetrics.densityDpi / 2);

                bitmapDrawable.setTargetDensity(displayDensityDpi);
                serviceDetailFragment.picture.setImageDrawable(bitmapDrawable);
                serviceDetailFragment.picture.startAnimation(serviceDetailFragment.fadeIn);

                // 如果图片未保存，缓存图片
                if (serviceDetailFragment.cachedImages != null && !serviceDetailFragment.cachedImages.containsKey(serviceDetailFragment.service)) {
                    serviceDetailFragment.cachedImages.put(serviceDetailFragment.service, bitmapDrawable);
                }

                // 持久化图片
                try {
                    String fileName = serviceDetailFragment.service.getPictureFileName();
                    // Without a picture file name there is nothing to write to disk, so saving is
                    // skipped.
                    if (fileName != null && fileName.length() > 0) {
                        String storePath = ADTFolder.getInstance(serviceDetailFragment.mContext).getEntertainmentImagesDirPath();

                        // An earlier save job that is still queued or running is told to quit, and
                        // its future is cancelled with interruption, so only the newest write goes
                        // on.
                        if (serviceDetailFragment.imageCaching != null && serviceDetailFragment.imageFuture != null && !serviceDetailFragment.imageFuture.isCancelled()
                                && !serviceDetailFragment.imageFuture.isDone()) {
                            serviceDetailFragment.imageCaching.quit();
                            serviceDetailFragment.imageFuture.cancel(true);
                        }

                        // 缓存图片
                        serviceDetailFragment.imageCaching = new ImageCaching(bitmapDrawable, storePath, fileName);
                        serviceDetailFragment.imageFuture = serviceDetailFragment.executor.submit(serviceDetailFragment.imageCaching);
                    }
                } catch (Exception e) {
                    Log.e("EntertainmentServiceDetailFragment", "缓存吃住娱购图像到文件失败，" + e.getMessage());
                }

                // 显示加载图片
                serviceDetailFragment.loadingView.setVisibility(View.GONE);
                serviceDetailFragment.failView.setVisibility(View.GONE);
                serviceDetailFragment.picture.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGettingFailed(Exception e) {
        // With a null exception the log and the retry text are skipped, but the failure view is
        // still shown.
        if (e != null) {
            Log.e("EntertainmentServiceDetailFragment", "获取" + serviceDetailFragment.service.getSpecService() + "图片失败，" + e.getMessage());
            // 下载图片失败，提示点击重试
            if (e instanceof ConnectException || e instanceof UnknownHostException) {
                String retryMessage = serviceDetailFragment.getResources().getString(R.string.img_loading_with_connect_ex);
                retryMessage += "，点击重试";
                // Wrapped in <u> and parsed as HTML so the retry prompt appears underlined.
                serviceDetailFragment.retryText.setText(Html.fromHtml("<u>" + retryMessage + "</u>"));
            } else if (e instanceof ConnectTimeoutException) {
                String retryMessage = serviceDetailFragment.getResources().getString(R.string.img_loading_with_connect_timeout_ex);
                retryMessage += "，点击重试";
                serviceDetailFragment.retryText.setText(Html.fromHtml("<u>" + retryMessage + "</u>"));
            }
        }

        // 显示加载失败图片
        serviceDetailFragment.loadingView.setVisibility(View.GONE);
        serviceDetailFragment.failView.setVisibility(View.VISIBLE);
        serviceDetailFragment.picture.setVisibility(View.GONE);
    }

    @Override
    public void onGot(Object object) {
        // A null result casts cleanly and reaches showImage's invalid-image branch.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) object;
        showImage(bitmapDrawable);
    }
}
