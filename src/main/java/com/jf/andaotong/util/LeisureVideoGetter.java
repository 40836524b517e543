/*
 * Loads the leisure-video record through the Entities object for a Context, behind the IGet
 * get/quit pair. quit() only sets the flag and reaches nothing downstream, so once getLeisureVideo
 * has started it runs to the end.
 */
package com.jf.andaotong.util;

import android.content.Context;

import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.RegionVideo;

//**************************************************
// 休闲娱乐视频获取器
//**************************************************

public class LeisureVideoGetter implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private Context context = null;
	/**
	 * Cleared at the top of get(); a quit() made before get() starts is lost.
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public LeisureVideoGetter(Context context) {
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		this.context = context;
	}
	
	//**************************************************
	// 获取休闲娱乐视频信息
	//**************************************************
	
	@Override
	public RegionVideo get() {
		cancelled = false;
		RegionVideo tray = null;
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				// Null is returned when a quit() lands between the reset above and this check.
				return tray;
			}
		}
		tray = Entities.getInstance(context).getLeisureVideo(); 
		return tray;
	}
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
	}
}
