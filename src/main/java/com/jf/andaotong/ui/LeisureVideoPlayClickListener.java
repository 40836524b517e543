/*
 * Play-button handler for the entertainment page's leisure video. It uses the video already stored
 * on the page, or looks one up if none is stored, and opens the built-in video player with that
 * video's media URL. If there is no video, or anything throws, it shows an error message instead.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.videoplayer.VideoplayActivity;

/**
 * 吃住娱购页面，播放休闲视频
 */
class LeisureVideoPlayClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    LeisureVideoPlayClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        try {
            // Leisure video play
            if (entertainmentPage.regionVideo == null) {
                Entities entities = Entities.getInstance(v.getContext());
                entertainmentPage.regionVideo = entities.getLeisureVideo();
            }

            // 如果休闲视频为空，提示制作中
            if (entertainmentPage.regionVideo == null) {
                entertainmentPage.showError("休闲视频制作中，敬请期待");
            }
            else {
                // 调用内置播放器播放网络休闲视频地址
                Intent intent = new Intent(v.getContext(), VideoplayActivity.class);
                intent.putExtra("fileurl", entertainmentPage.regionVideo.getMediaUrl());
                entertainmentPage.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, whether from the lookup, from reading the URL or from starting the
            // player, ends here and is shown as a network message instead of crashing the click.
            entertainmentPage.showError("休闲视频加载失败，请确认网络是否正常连接");
        }
    }
}
