/*
 * Orders PoiInfo objects by ascending TrafficActivity.getLen value, so a list sorted with it puts
 * the smallest length first.
 */
package com.jf.andaotong.map;

import java.util.Comparator;

class DistanceComparator implements Comparator
{
  
  DistanceComparator(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  public int compareLength(PoiInfo info1, PoiInfo info2)
  {
    return Double.valueOf( activity.getLen(info1)).compareTo(Double.valueOf( activity.getLen(info2)));
  }

  public int compare(Object o1, Object o2)
  {
    // Items that are not PoiInfo make the cast throw ClassCastException.
    return compareLength((PoiInfo)o1, (PoiInfo)o2);
  }
      
final TrafficActivity activity;

}
