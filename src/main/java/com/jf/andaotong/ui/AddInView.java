/*
 * Table layout for an overlay anchored at a point. The location, given in base-density units, is
 * scaled to pixels by mRatio; dLeft and dTop give the offset from the view's top-left corner to
 * that point. The getters move between anchor and view edge by adding or subtracting that offset,
 * scaled at each call. setLocX and setLocY take pixels directly.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.widget.TableLayout;

public class AddInView extends TableLayout
{
  protected int mLocPixelX = 0;
  protected int mLocPixelY = 0;
  private int dLeft = 33;
  private int dTop = 93;
  protected float mRatio = 0.0F;

  public AddInView(Context context, int locX, int locY, int dLeft, int dTop, float basePixelratio)
  {
    super(context);
    // For example, density 3.0 over base 1.5 gives 2.0. locX 100 then becomes 200 pixels and dLeft
    // 33 a 66-pixel offset, which puts the view's left edge at 134.
    this.mRatio = (getResources().getDisplayMetrics().density / basePixelratio);
    this.mLocPixelX = ((int)(locX * this.mRatio));
    this.mLocPixelY = ((int)(locY * this.mRatio));
    this.dLeft = dLeft;
    this.dTop = dTop;
  }

  int getDLeft()
  {
    return (int)(this.dLeft * this.mRatio);
  }

  int getDTop()
  {
    return (int)(this.dTop * this.mRatio);
  }

  public int getLocX()
  {
    return this.mLocPixelX;
  }

  public int getLocX(int viewLeft)
  {
    return viewLeft + (int)(this.dLeft * this.mRatio);
  }

  public int getLocY()
  {
    return this.mLocPixelY;
  }

  public int getLocY(int viewTop)
  {
    return viewTop + (int)(this.dTop * this.mRatio);
  }

  public int getViewLeft()
  {
    return mLocPixelX - (int)(this.dLeft * this.mRatio);
  }

  public int getViewLeft(int locX)
  {
    return locX - (int)(this.dLeft * this.mRatio);
  }

  public int getViewTop()
  {
    return mLocPixelY - (int)(this.dTop * this.mRatio);
  }

  public int getViewTop(int locY)
  {
    return locY - (int)(this.dTop * this.mRatio);
  }

  public void setLocX(int locX)
  {
    this.mLocPixelX = locX;
  }

  public void setLocY(int locY)
  {
    this.mLocPixelY = locY;
  }
}
