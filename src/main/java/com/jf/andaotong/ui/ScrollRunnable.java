/*
 * Restores the spot list's scroll view to the offset that SpotClickListener saved in
 * list.location.
 */
package com.jf.andaotong.ui;

class ScrollRunnable implements Runnable
{
	final Mp3Fm_jingdianlist list;

	ScrollRunnable(Mp3Fm_jingdianlist list)
	{
		this.list = list;
	}

	public void run()
	{
		list.scrollView.scrollTo(list.location[0], list.location[1]);
	}
}
