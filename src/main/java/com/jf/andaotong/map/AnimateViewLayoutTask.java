/*
 * Moves a View's bounds from a start rectangle to an end rectangle in equal per-frame steps,
 * sleeping frameInterval ms between frames on the background thread. Each frame's bounds are
 * published as progress, and onProgressUpdate applies them with View.layout on the UI thread. The
 * constructors fix the start, end and duration. execute may pass four ints to replace the end
 * bounds, or five to also replace the duration.
 */
package com.jf.andaotong.map;

import android.os.AsyncTask;
import android.view.View;

/****
 * 将地图对象的Layout调整过程动态显示
 */
@Deprecated
public class AnimateViewLayoutTask extends AsyncTask<Integer, Integer, Void> {
	private double stepLeft; 
	private double stepTop;
	private double stepRight;
	private double stepBottom;
	
	private double startLeft;
	private double startTop;
	private double startRight;
	private double startBottom;
	
	private double endLeft;
	private double endTop;
	private double endRight;
	private double endBottom;
	
	

	/**
	 * Frame count is duration / frameInterval, using integer division; for example, 505 ms gives
	 * 50 frames.
	 */
	private int frameCount; 
	private int frameInterval = 10;  //每帧之间的时间间隔
	private View view = null;
	
	public AnimateViewLayoutTask(View view, int endL, int endT, int endR, int endB, int duration) {
		super();  
		this.initLayout(view, 
				view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), 
				endL,  endT, endR, endB, duration);
	}
	
	public AnimateViewLayoutTask(View view, 
			int startL, int startT, int startR, int startB, 
			int endL, int endT, int endR, int endB, 
			int duration) {
			super(); 
			this.initLayout(view, startL, startT, startR, startB, endL,  endT, endR, endB, duration);
	}

	/****
	 * 仅设置持续的时长，每帧的size根据前一位置，持续时长，目标位置自行计算
	 * @param duration 整体调整过程持续时间
	 */
	private void setDuration(int duration) {
		// Durations under 10 ms give 0 frames, so no frame is published.
		this.frameCount = duration / this.frameInterval;
	}
	
	
	/***
	 * 设定新的目标位置(意味着重新计算了每帧步进量)
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	private void setEndBounds(int l, int t, int r, int b) {
		this.endLeft = l;
		this.endTop = t;
		this.endRight = r;
		this.endBottom = b;
		// Steps are measured from the start bounds, not from the view's current position; for
		// example, left 0 to 100 over 50 frames moves 2.0 per frame.
		this.stepLeft = (this.endLeft - this.startLeft)/this.frameCount;
		this.stepTop = (this.endTop - this.startTop)/this.frameCount;
		this.stepRight = (this.endRight - this.startRight)/this.frameCount;
		this.stepBottom = (this.endBottom - this.startBottom)/this.frameCount;
	}
	
	private void initLayout(View view, 
			int startL, int startT, int startR, int startB, 
			int endL, int endT, int endR, int endB, 
			int duration) {
		this.startLeft = startL;
		this.startTop = startT;
		this.startRight = startR;
		this.startBottom = startB;  
		this.endLeft = endL;
		this.endTop = endT;
		this.endRight = endR;
		this.endBottom = endB;
		this.view = view;
		this.frameCount = duration / this.frameInterval; 
		this.stepLeft = (this.endLeft - this.startLeft)/this.frameCount;
		this.stepTop = (this.endTop - this.startTop)/this.frameCount;
		this.stepRight = (this.endRight - this.startRight)/this.frameCount;
		this.stepBottom = (this.endBottom - this.startBottom)/this.frameCount;
	}
	
	@Override
	protected Void doInBackground(Integer... parms) {
		int i=0;
		double l = startLeft;
		double t = startTop;
		double r = startRight;
		double b = startBottom;
		
		if (null != parms) {
			if (4 == parms.length) {
				this.setEndBounds(parms[0], parms[1], parms[2], parms[3]);
			} else if (5 == parms.length) {
				// The duration is set before the end bounds because setEndBounds divides by the
				// new frame count.
				this.setDuration(parms[4]);
				this.setEndBounds(parms[0], parms[1], parms[2], parms[3]);
			}
		}
		
		while (i < this.frameCount) {
			i++;
			try {
				l = l + this.stepLeft;
				t = t + this.stepTop;
				r = r + this.stepRight;
				b = b + this.stepBottom;
				// Positions accumulate as doubles and are truncated only when published, so
				// truncation does not compound across frames.
				publishProgress((int) l, (int) t, (int) r, (int) b);
				Thread.sleep(this.frameInterval);
			} catch (Exception e) {
				// An interrupted sleep is only logged, and the loop moves on to the next frame.
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... parms) {
		// Runs on the UI thread; invalidate requests a redraw after the bounds change.
		this.view.layout(parms[0], parms[1], parms[2], parms[3]);
		this.view.invalidate();
		super.onProgressUpdate(parms);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
	}

}
