package com.jf.andaotong.util;

import android.view.View;

/**
 * 位置辅助类
 *
 */
public class LocationUtil {

    /**
     * 求view的中心位置
     *
     * @param view     需要求中心位置的view
     * @param location view对应的绝对位置
     * @return
     */
    public static int[] getViewCenterLocation(View view, int[] location) {
        // Adds half the view size to its top-left position. Location (100, 200) with size 50 x 30
        // gives (125, 215). Integer division drops an odd half pixel.
        int[] viewArr = new int[2];
        viewArr[0] = location[0] + view.getWidth() / 2;
        viewArr[1] = location[1] + view.getHeight() / 2;
        return viewArr;
    }

    /**
     * 之中两个view的绝对位置，保证其中一个view的中心位置，另一个的中心位置与之重合就可以了
     * ((只考虑两个View高度宽度都相同或者之中是倍数的情况))
     *
     * @param toBeSetView 要改变其绝对位置的view
     * @param anotherView 和toBeSetView 重合的view
     * @param anotherLoc  和toBeSetView 重合的view的绝对位置
     * @return 返回toBeSetView的绝对位置
     */
    public static int[] getViewScreenLocationByAnother(View toBeSetView, View anotherView, int[] anotherLoc) {
        int[] toBeSetLoc = new int[2];
        int[] centerLoc = getViewCenterLocation(anotherView, anotherLoc);
        // Centres toBeSetView on the other view's centre. Centre (125, 215) with size 20 x 10
        // gives (115, 210).
        toBeSetLoc[0] = centerLoc[0] - toBeSetView.getWidth() / 2;
        toBeSetLoc[1] = centerLoc[1] - toBeSetView.getHeight() / 2;
        return toBeSetLoc;
    }

    /**
     * 根据ratio值判断point在rect里否
     *
     * @param point
     * @param length
     * @param ratio
     * @return
     */
    public static boolean isPointInRect(int point, int length, int ratio) {
        // ratio is an int, so the factor is 0.5, 1.5, and so on. Point 60 with length 100 and
        // ratio 0 gives 60 <= 50, which is false.
        return (point <= (length * (0.5 + ratio)));
    }
}
