/*
 * Slides the map control by one full view width and height in twenty decelerating steps. It then
 * clears the sliding state, recycles the slide bitmap, waits for the refresh manager's thread to
 * stop and repaints.
 */
package cn.braverex.gridgis.controls;

final class ScrollAnimator implements Runnable
{
  private MapControl mapControl;
  private double[] xOffsets;
  private double[] yOffsets;
  private final int viewWidth;
  private final int viewHeight;
  /**
   * Total slide time in seconds; the speed and deceleration are derived from it so that the steps
   * still add up to one full view size.
   */
  private double scale;
  private int stepCount;

  ScrollAnimator(MapControl mapControl, int viewWidth, int viewHeight)
  {
    this.mapControl = mapControl;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.scale = 0.5D;
    this.stepCount = 20;
  }

  public void run()
  {
    // Per-step offsets of a uniformly decelerating slide that covers the whole width and height.
    this.xOffsets = new double[stepCount];
    double xSpeed = viewWidth / scale * 2;
    double xAccel = (0.0D - xSpeed) / scale;
    double elapsed = 0.0D;
    double timeStep = scale / stepCount;
    double xTraveled = 0.0D;
    for (int i = 0; i < stepCount; i++)
    {
      elapsed += timeStep;
      // Offset is the distance v*t + a*t*t/2 at this time minus what earlier steps covered; for
      // width 400 this gives v = 1600, a = -3200, 0.025 s per step, a first step of 39 px and a
      // last of 1 px, totalling 400.
      xOffsets[i] = ((xAccel * elapsed + xSpeed + xSpeed) / 2 * elapsed - xTraveled);
      xTraveled += xOffsets[i];
    }
    yOffsets = new double[stepCount];
    double ySpeed = viewHeight / scale * 2;
    double yAccel = (0.0D - ySpeed) / scale;
    double yElapsed = 0.0D;
    double yTraveled = 0.0D;
    for (int i = 0; i < stepCount; i++)
    {
      yElapsed += timeStep;
      yOffsets[i] = ((yAccel * yElapsed + ySpeed + ySpeed) / 2 * yElapsed - yTraveled);
      yTraveled += yOffsets[i];
    }
    // One step per time step, so the whole slide takes scale seconds.
    for (int i = 0; i < stepCount; i++) {
      mapControl.slide((float)xOffsets[i],(float)yOffsets[i]);
      try
      {
        Thread.sleep((long)(timeStep * 1000));
      }
      catch (InterruptedException e)
      {
      }
    }
    this.mapControl.setSliding(false);
    // Recycling frees the slide bitmap's pixels, and the next line drops the control's reference
    // to it.
    this.mapControl.slideBitmap.recycle();
    this.mapControl.setSlideBitmap(null);
    try
    {
      // Polls every 100 ms until the refresh manager reports no running thread, so the final
      // repaint comes after any refresh in progress.
      while (mapControl.getRefreshManager().isThreadRunning()) {
        Thread.sleep(100);
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.mapControl.repaint();
  }
}
