/*
 * Calls the activity's runLocationLoop on whichever thread runs this Runnable.
 */
package com.jf.andaotong.map;

class UpdateRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  UpdateRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.runLocationLoop();
  }
}
