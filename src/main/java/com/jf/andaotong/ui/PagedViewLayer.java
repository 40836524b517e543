package com.jf.andaotong.ui;

/**
 * A layer used in PagedView for scrolling
 */
public interface PagedViewLayer
{
    /**
     * Called after user's finger leave screen to finish the scrolled job
     * 
     * @param fromX
     */
    public void animateTranslation(float fromX);
    
    /**
     * Get scroll ratio of the layer. 1 for normal scrolling.
     * 
     * @return
     */
    public float getScrollRatio();
    
    /**
     * Get this layer's scrolledX
     * 
     * @return
     */
    public int getScrolledX();
    
    /**
     * Set scroll ratio of the layer. 1 for normal scrolling.
     * 
     * @param ratio
     */
    public void setScrollRatio(float ratio);
}
