/*
 * Holds one page of results as a raw List plus a flag marking the last page; both are filled
 * through the setters after construction.
 */
package com.jf.andaotong.util;

import java.util.List;

//**************************************************
// 分页数据
//**************************************************

public class PagedList {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private List list = null;
	/**
	 * Stays false until setLastPage is called.
	 */
	private boolean lastPage = false;
	
	//**************************************************
	// 获取对象数量
	//**************************************************
	
	public int getCount() {
		// A page whose list was never set counts as 0 items, while getList still returns null for
		// it.
		return list == null ? 0 : list.size();
	}
	
	//**************************************************
	// 获取对象集合
	//**************************************************
	
	public List getList() {
		// Returns the stored list itself, so changes made through it show up in getCount.
		return list;
	}
	
	//**************************************************
	// 是否最后一页
	//**************************************************
	
	public boolean isLastPage() {
		return lastPage;
	}
	
	//**************************************************
	// 设置是否最后一页
	//**************************************************
	
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
	
	//**************************************************
	// 设置对象集合
	//**************************************************
	
	public void setList(List list) {
		this.list = list;
	}
}
