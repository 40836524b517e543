/*
 * On a click, stores in startX how far the downView's top sits from downViewTop and starts a
 * ButtonSettleTask on the view's timer that steps it back with a negative, even startY. Any
 * failure is shown as a long toast and logged.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 使按钮磁性弹起的单击事件
 */
class ButtonPopListener implements View.OnClickListener {
	
	ButtonPopListener(MagneticBrowsingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		try {
			// 子View发生很大的位移
			view.startX = view.downViewTop - view.downView.getTop();
			// The step grows with distance and is at least 2 in size. For example, startX -250
			// with scrollRange 50 gives times -5, so startY is -5, which is odd and becomes -6.
			float times = (float)view.startX/view.scrollRange;
			if(times > -2)
				view.startY = -2;
			else {
				view.startY = (int) times;
				if(view.startY%-2 != 0)
					view.startY --;
			}
			if(view.pressTask != null)
				view.pressTask.cancel();
			view.pressTask = new ButtonSettleTask(this);
			view.timer.schedule(view.pressTask, 0, view.scrollPeriod);
		} catch(Exception ex) {
	    	String tip = "点击按钮弹起磁性拖动View失败，" + ex.getMessage();
	    	Toast.makeText(view.getContext(), tip, Toast.LENGTH_LONG).show();
	    	Log.e("MagneticBrowsingView", tip);
	    }
	}
	final MagneticBrowsingView view;
}
