/*
 * A VideoView that ignores the video's aspect ratio when measured and takes whatever size its
 * parent's measure specs allow.
 */
package com.jf.andaotong.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不按视频比例计算，直接占满给定的尺寸
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                        getDefaultSize(0, heightMeasureSpec));
    }
}
