/*
 * Horizontal linear layout used as a paged-view layer. After a drag, animateTranslation slides
 * every child from the given offset back to its resting place. getScrolledX reports the view's own
 * horizontal scroll, and the scroll ratio is only stored and returned.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class PagedViewScrollLayer extends LinearLayout implements
        PagedViewLayer
{
    private float scrollRatio = 1; // 1 for normal scrolling

    public PagedViewScrollLayer(Context context) {
        super(context);
        // Each constructor forces horizontal orientation after super runs, overriding any
        // orientation set in XML attributes.
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public PagedViewScrollLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public PagedViewScrollLayer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void animateTranslation(float fromX)
    {
        int childCount = getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                if (child != null)
                {
                    // The animation moves only where the child is drawn, not its layout position.
                    // With fromX of 120, each child starts drawn 120 pixels to the right and
                    // glides to 0 over 400 ms.
                    Animation animation = new TranslateAnimation(fromX, 0, 0, 0);
                    animation.setDuration(400);
                    child.startAnimation(animation);
                }
            }
        }
    }

    @Override
    public float getScrollRatio()
    {
        return scrollRatio;
    }

    @Override
    public int getScrolledX()
    {
        return super.getScrollX();
    }

    @Override
    public void setScrollRatio(float srcollRatio)
    {
        scrollRatio = srcollRatio;
    }
}
