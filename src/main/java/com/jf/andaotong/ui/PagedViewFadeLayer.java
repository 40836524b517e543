package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Pages are stacked rather than placed side by side. Scrolling cross-fades adjacent pages by alpha
 * instead of moving them.
 */
public class PagedViewFadeLayer extends RelativeLayout implements PagedViewLayer
{
    private float scrollRatio = 1; // 1 for normal scrolling
    
    private int scrolledX = 0; // total scrolled distance
    
    public PagedViewFadeLayer(Context context)
    {
        super(context);
    }
    
    public PagedViewFadeLayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public PagedViewFadeLayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void animateTranslation(float fromX)
    {
        // A zero offset means there is nothing to animate.
        if (fromX == 0) return;
        
        int width = getWidth();
        int childCount = getChildCount();
        int neighborIndex;
        float rx, lx;
        // getWidth() is 0 before layout, and this division then throws ArithmeticException.
        int currentIndex = scrolledX / width;
        
        // neighbor page lies on the side the layer was dragged from
        if (fromX > 0)
        {
            neighborIndex = currentIndex - 1;
        }
        else
        {
            neighborIndex = currentIndex + 1;
            // fromX is made positive so rx is a fraction of the width. For example, fromX -120 on
            // a width of 480 gives rx 0.25 and lx 0.75.
            fromX = -fromX;
        }
        
        rx = fromX / (float)width;
        lx = 1 - rx;
        
        // fade current page in
        if (currentIndex >= 0 && currentIndex < childCount)
        {
            View child = getChildAt(currentIndex);
            if (child != null)
            {
                // The current page fades from lx up to full opacity over 400 ms.
                Animation animation = new AlphaAnimation(lx, 1);
                animation.setDuration(400);
                child.startAnimation(animation);
            }
        }
        
        // fade neighbor page out
        if (neighborIndex >= 0 && neighborIndex < childCount)
        {
            final View child = getChildAt(neighborIndex);
            if (child != null)
            {
                // An AlphaAnimation is multiplied by the view's own alpha, so the alpha is reset
                // to 1 first. Once the animation ends the neighbor's own alpha is set to 0 and
                // the held fade is cleared.
                child.setAlpha(1);
                Animation animation = new AlphaAnimation(rx, 0);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation a)
                    {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation a)
                    {
                        child.setAlpha(0);
                        child.clearAnimation();
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation a)
                    {
                    }
                });
                child.startAnimation(animation);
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
        return scrolledX;
    }
    
    @Override
    public void scrollTo(int x, int y)
    {
        scrolledX = x;
        
        int width = getWidth();
        int childCount = getChildCount();
        
        // Compute ratio of left/right page's alpha
        float rx = (float)(scrolledX % width) / (float)width;
        float lx = 1 - rx;
        
        // Compute page index of left/right page
        int leftPageIndex = x / width;
        int rightPageIndex = leftPageIndex + 1;
        
        // Change alpha
        int i;
        // Past the last page, or with x/width below -1, every page is hidden.
        if (leftPageIndex >= childCount || rightPageIndex < 0) // out of range
        {
            // hidden all pages
            for (i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                if (child != null)
                {
                    child.setAlpha(0);
                }
            }
        }
        else if (rightPageIndex == 0) // show rightPageIndex page
        {
            // show right page
            View child = getChildAt(rightPageIndex);
            child.setAlpha(rx);
            
            // hide pages after right child
            for (i = 1; i < childCount; i++)
            {
                child = getChildAt(i);
                if (child != null)
                {
                    child.setAlpha(0);
                }
            }
        }
        else if (leftPageIndex == childCount - 1) // show leftPageIndex page
        {
            // hidden pages before left index
            for (i = 0; i < childCount - 1; i++)
            {
                View child = getChildAt(i);
                if (child != null)
                {
                    child.setAlpha(0);
                }
            }

            View child = getChildAt(childCount - 1);
            if (child != null)
            {
                child.setAlpha(lx);
            }
        }
        else // compute
        {
            // hide pages before left index
            for (i = 0; i < leftPageIndex; i++)
            {
                View child = getChildAt(i);
                if (child != null)
                {
                    child.setAlpha(0);
                }
            }

            // set left child alpha
            View child = getChildAt(leftPageIndex);
            if (child != null)
            {
                child.setAlpha(lx);
            }
            
            // set right child alpha
            child = getChildAt(rightPageIndex);
            if (child != null)
            {
                child.setAlpha(rx);
            }

            // hide pages after right index
            for (i = rightPageIndex + 1; i < childCount; i++)
            {
                child = getChildAt(i);
                if (child != null)
                {
                    child.setAlpha(0);
                }
            }
        }
    }
    
    @Override
    public void setScrollRatio(float srcollRatio)
    {
        // The ratio is only stored; this layer does not use it.
        scrollRatio = srcollRatio;
    }
    
}
