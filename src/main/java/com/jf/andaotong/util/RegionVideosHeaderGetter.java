/*
 * Builds a RegionVideosHeader from the shared Entities instance: first the total video count, then
 * the leading group of videos. Unlike the diagram getter, it uses getInstance and releases
 * nothing. A quit() from another thread is checked before each step. A stop before the count gives
 * null, and a stop after it gives a header with only the count set.
 */
package com.jf.andaotong.util;

import android.content.Context;

import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.RegionVideosHeader;

/**
 * 从实体类库获取区域视频总数和开头的一组视频，可随时中止
 */
public class RegionVideosHeaderGetter implements IGet
{

    /* 字段 */
    private Context context = null;
    private final int headerStart = 0;
    /**
     * Changing either constant changes both arguments that are passed to getGroupRegionVideos.
     */
    private final int headerCount = 6;
    private boolean quitRequested = false;

    /* 方法 */
    /**
     * 构造
     * 
     * @param context
     *            Context
     */
    public RegionVideosHeaderGetter(final Context context)
    {
        if (context == null) { throw new NullPointerException("Context无效"); }
        this.context = context;
    }

    @Override
    public RegionVideosHeader get()
    {
        RegionVideosHeader header = null;
        // Clearing the flag here means only a quit() made during this call can stop it.
        quitRequested = false;

        // 停止获取
        synchronized (this) {
            if (quitRequested) {
                quitRequested = false;

                // 返回获取结果
                return header;
            }
        }

        /* 实体类库获取 */
        header = new RegionVideosHeader();
        // 实体类库单例
        final Entities e = Entities.getInstance(context);
        // 获取视频的总数
        header.setVideoCount(e.getRegionVideoCount());

        // 停止获取
        synchronized (this) {
            if (quitRequested) {
                quitRequested = false;

                // 返回获取结果
                return header;
            }
        }

        // 根据参数0和6来获取开头的视频
        header.setHeaderRegionVideos(e.getGroupRegionVideos(headerStart,
                headerStart + headerCount));

        // 返回数据对象
        return header;
    }

    @Override
    public void quit()
    {
        synchronized (this) {
            quitRequested = true;
        }
    }
}
