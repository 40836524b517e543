/*
 * Keeps at most maxSize entries: once an insertion pushes size past it, the first-inserted entry
 * is dropped, so with size 3 the fourth put evicts the first.
 */
package com.jf.andaotong.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 大小固定的LinkedHashMap实现
 */
@SuppressWarnings(
{ "rawtypes" })
public class FixedLinkedHashMap extends LinkedHashMap
{
	private static final long serialVersionUID = 3801029378203865190L;

	// 最大Map尺寸
	private int									maxSize;

	public FixedLinkedHashMap(int size)
	{
		this.maxSize = size;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		return size() > maxSize;
	}
}
