package com.jf.andaotong.util;

import android.content.Context;

import com.jf.andaotong.entity.Entities;

import java.util.Map;

/**
 * 从实体类库获取一组区域视频，可随时中止
 */
public class RegionVideosGetter implements IGet
{

    /* 字段 */
    private Context context = null;
    private boolean quitRequested = false;
    private int groupFrom = -1;
    private int groupTo = -1;

    /* 方法 */
    /**
     * 构造
     * 
     * @param context
     *            Context
     * @param groupFrom
     *            first argument of the group query
     * @param groupTo
     *            second argument of the group query
     */
    public RegionVideosGetter(final Context context, final int groupFrom,
            final int groupTo)
    {
        if (context == null) { throw new NullPointerException("Context无效"); }
        this.context = context;
        this.groupFrom = groupFrom;
        this.groupTo = groupTo;
    }

    /**
     * Quit is checked once, before the query. Once getGroupRegionVideos has started, it runs to
     * the end.
     */
    @Override
    public Map get()
    {
        Map videos = null;
        quitRequested = false;

        // 停止获取
        synchronized (this) {
            if (quitRequested) {
                quitRequested = false;

                // 返回获取结果
                return videos;
            }
        }

        // 从实体类库获取一组区域视频
        videos = Entities.getInstance(context).getGroupRegionVideos(groupFrom, groupTo);

        // 返回获取结果
        return videos;
    }

    @Override
    public void quit()
    {
        synchronized (this) {
            quitRequested = true;
        }
    }
}
