package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.videoplayer.VideoplayActivity;

class VideoClickListener implements View.OnClickListener {
    final MustGoSpotDetailAct activity;

    VideoClickListener(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The static isClick flag blocks repeat clicks while it is set. This listener sets it and
        // clears it only when no video is opened.
        if (!MustGoSpotDetailAct.isClick) {
            MustGoSpotDetailAct.isClick = true;
            // The view's tag carries the video's relative URL. A null tag shows a toast instead of
            // opening the player.
            String relativeUrl = (String) v.getTag();
            if (relativeUrl != null) {
                Intent it = new Intent(v.getContext(), VideoplayActivity.class);
                it.putExtra("fileurl", relativeUrl);
                activity.startActivity(it);
            } else {
                MustGoSpotDetailAct.isClick = false;
                GlobalVar.showToast(activity.getApplicationContext(), activity.resources.getString(
                        R.string.scenicspot_video_fileisnull_toast
                ));
            }
        }

    }

}
