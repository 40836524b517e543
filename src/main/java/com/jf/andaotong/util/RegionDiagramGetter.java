/*
 * Loads the region diagram from a newly opened Entities instance. Between opening and reading, it
 * checks whether quit() has been called from another thread. A stop returns null, and once the
 * library has been opened it is released on every return path.
 */
package com.jf.andaotong.util;

import android.content.Context;

import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.RegionDiagram;

/**
 * 从实体类库获取区域导览图，可随时中止
 */
public class RegionDiagramGetter implements IGet
{

    /* 字段 */
    private Context context = null;
    private boolean quitRequested = false;

    /* 方法 */
    /**
     * 构造
     * 
     * @param context
     *            Context
     */
    public RegionDiagramGetter(final Context context)
    {
        if (context == null) { throw new NullPointerException("Context无效"); }
        this.context = context;
    }

    @Override
    public RegionDiagram get()
    {
        RegionDiagram rdiagram = null;
        // Clearing the flag here discards any quit() made before this call began, so only a stop
        // requested during this run takes effect.
        quitRequested = false;

        // 停止加载
        synchronized (this) {
            // The flag is read under the same lock that quit() takes, so a request from another
            // thread is seen at this check.
            if (quitRequested) {
                quitRequested = false;

                // 返回获取结果
                return rdiagram;
            }
        }

        // 打开实体类库
        final Entities e = Entities.newInstance(context);

        // 停止加载
        synchronized (this) {
            if (quitRequested) {
                quitRequested = false;

                // 关闭实体类库
                e.release();

                // 返回获取结果
                return rdiagram;
            }
        }

        // 获取区域导览图
        final RegionDiagram tmp = e.getRegionDiagram();

        // 停止加载
        synchronized (this) {
            if (quitRequested) {
                quitRequested = false;

                // 关闭实体类库
                e.release();

                // 返回获取结果
                return rdiagram;
            }
        }

        // 关闭实体类库
        e.release();

        // 获取结果
        rdiagram = tmp;

        // 返回获取结果
        return rdiagram;
    }

    @Override
    public void quit()
    {
        synchronized (this) {
            quitRequested = true;
        }
    }
}
