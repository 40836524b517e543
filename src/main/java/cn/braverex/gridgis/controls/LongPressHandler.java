/*
 * Reacts to message code 1, the code LongPressTask sends, by setting the map control's
 * long-pressed flag and then calling its long-press tool; other codes are ignored.
 */
package cn.braverex.gridgis.controls;

import android.os.Handler;
import android.os.Message;

final class LongPressHandler extends Handler
{
	private MapControl mapControl;

	LongPressHandler(MapControl mapControl)
	{
		this.mapControl = mapControl;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case 1:
				this.mapControl.setLongPressed(true);
				this.mapControl.longPressTool.onLongPressed();
		}
	}
}
