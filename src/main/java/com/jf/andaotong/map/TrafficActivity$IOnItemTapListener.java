/*
 * Callback that receives the index of a tapped overlay item.
 */
package com.jf.andaotong.map;

public interface TrafficActivity$IOnItemTapListener
{
	public abstract void onTap(int index);
}
