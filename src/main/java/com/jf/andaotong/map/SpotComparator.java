/*
 * Orders spot JSON objects by spotReMen ascending, treating a missing value as 0, then by distance
 * ascending.
 */
package com.jf.andaotong.map;

import java.util.Comparator;

import org.json.JSONObject;

class SpotComparator implements Comparator
{
	final SpotSortTask spotSortTask;

	SpotComparator(SpotSortTask task){
		super();
		spotSortTask = task;
	}

	public int compareSpots(JSONObject o1, JSONObject o2)
	{
		int ret = 0;

		try
		{
			ret = Integer.valueOf(o1.optInt("spotReMen")).compareTo(o2.optInt("spotReMen"));
			if (ret == 0)
			{
				// A missing or non-numeric distance throws; the exception is caught, which makes
				// the pair compare equal.
				ret = Double.valueOf(o1.getDouble("distance")).compareTo(o2.getDouble("distance"));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}

	public int compare(Object lhs, Object rhs)
	{
		return compareSpots((JSONObject) lhs, (JSONObject) rhs);
	}
}
