/*
 * Runs as a background loop while the pointer is held on the map control, checking every 500 ms
 * whether the hold has lasted longer than longPressTime. On the first such check it resets
 * pressTime, sends message 1 to the control's handler and stops.
 */
package cn.braverex.gridgis.controls;

import android.os.Message;
import android.os.SystemClock;

final class LongPressTask implements Runnable
{
	private MapControl mapControl;

	LongPressTask(MapControl mapControl)
	{
		this.mapControl = mapControl;
	}

	public void run()
	{
		while (this.mapControl.pointerHeld)
		{
			// Releasing the pointer ends the loop with no message; because of the half-second
			// sleep, detection can trail the threshold by up to 500 ms.
			if (SystemClock.uptimeMillis() - this.mapControl.pressTime > this.mapControl.longPressTime)
			{
				this.mapControl.pressTime = 0L;
				Message message = new Message();
				message.what = 1;
				this.mapControl.handler.sendMessage(message);
				return;
			}
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
