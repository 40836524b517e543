/*
 * Decodes the diagram image, and for each spot with a picture name its picture, icon and text-icon
 * images, from ADTFolder paths, scaling all of them to one target density. The result is a raw Map
 * keyed by object: the RegionDiagram maps to its BitmapDrawable, and each RegionDiagramSpot maps
 * to a map with the keys "Image", "Icon" and "Text". A quit() from another thread is checked after
 * the diagram image and after each decoded spot; a stop discards the work and returns null.
 */
package com.jf.andaotong.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.jf.andaotong.entity.RegionDiagram;
import com.jf.andaotong.entity.RegionDiagramSpot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域导览图及景点图片解码，可随时中止
 */
public class RegionDiagramImagesDecoder implements IGet
{

    /* 字段 */
    private final float defaultDensity = 2.0f;
    private Context context = null;
    private RegionDiagram regionDiagram = null;
    private boolean quitRequested = false;

    /**
     * 构造
     * 
     * @param context
     *            Context
     * @param regionDiagram
     *            RegionDiagram
     */
    public RegionDiagramImagesDecoder(final Context context,
            final RegionDiagram regionDiagram)
    {
        if (context == null) { throw new NullPointerException("Context无效"); }
        if (regionDiagram == null) {
            throw new NullPointerException("RegionDiagram无效");
        }
        this.context = context;
        this.regionDiagram = regionDiagram;
    }

    @Override
    public Map get()
    {
        Map imgMap = null;
        // Resetting here ignores a quit() made before get() started.
        quitRequested = false;

        // 图片结果
        imgMap = new HashMap();

        // 获取ADTFolder单例
        final ADTFolder f = ADTFolder.getInstance(context);

        // 按导览图的像素密度换算目标密度，未设置时按2.0计算
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float diagramDensity = regionDiagram.getDensity();
        // Worked example: densityDpi 480 and density 3.0 with no diagram density give 480 * 3.0 /
        // 2.0 = 720; with a diagram density of 3.0 they give 480. The int cast drops any fraction.
        final int dpi = (int) (dm.densityDpi * dm.density
                / (diagramDensity <= 0.0f ? defaultDensity : diagramDensity));

        // 导览图图片
        String strImgPath = regionDiagram.getDiagramFileName();
        if (strImgPath != null && strImgPath.length() > 0)
        {
            // Drawable.createFromPath returns null when the file cannot be read or decoded.
            // The target density is then not set and the null drawable is stored.
            BitmapDrawable bmpDrawImg = (BitmapDrawable) Drawable
                    .createFromPath(f.getDiagramPath(strImgPath));
            if (bmpDrawImg != null) bmpDrawImg.setTargetDensity(dpi);
            imgMap.put(regionDiagram, bmpDrawImg);
        }

        // A stop at this point returns null rather than the map that already holds the diagram
        // image.
        synchronized (this) {

            // 不处理
            if (quitRequested) {

                quitRequested = false;

                // 返回获取结果
                return null;
            }
        }

        // 景点图片以及图标
        List<RegionDiagramSpot> spots = regionDiagram.getSpots();
        if (spots != null) {

            for (RegionDiagramSpot spot : spots)
            {
                // Null spots, and spots without a picture name, get no entry in the map.
                if (spot != null) {

                    strImgPath = spot.getPictureFileName();
                    if (strImgPath != null && strImgPath.length() > 0)
                    {
                        Map imgSpotMap = new HashMap();
                        BitmapDrawable bmpDrawImg = (BitmapDrawable) Drawable
                                .createFromPath(f
                                        .getDiagramSpotImgPath(strImgPath));
                        if (bmpDrawImg != null) bmpDrawImg.setTargetDensity(dpi);
                        // The icon and text-icon paths come from the same picture file name as the
                        // spot image, through separate ADTFolder methods.
                        BitmapDrawable bmpDrawIcon = (BitmapDrawable) Drawable
                                .createFromPath(f
                                        .getDiagramSpotIconPath(strImgPath));
                        if (bmpDrawIcon != null) bmpDrawIcon.setTargetDensity(dpi);
                        BitmapDrawable bmpDrawText = (BitmapDrawable) Drawable
                                .createFromPath(f
                                        .getDiagramSpotTextIconPath(strImgPath));
                        if (bmpDrawText != null) bmpDrawText.setTargetDensity(dpi);
                        imgSpotMap.put("Image", bmpDrawImg);
                        imgSpotMap.put("Icon", bmpDrawIcon);
                        imgSpotMap.put("Text", bmpDrawText);
                        // Any of the three values can be null when its file was not decoded.
                        imgMap.put(spot, imgSpotMap);

                        // Checked once per spot with a picture, so a stop takes effect only after
                        // that spot's three files have been decoded.
                        synchronized (this) {

                            // 不处理
                            if (quitRequested) {

                                quitRequested = false;

                                // 返回获取结果
                                return null;
                            }
                        }
                    }
                }
            }
        }

        // 返回图片结果
        return imgMap;
    }

    @Override
    public void quit()
    {
        synchronized (this) {
            quitRequested = true;
        }
    }
}
