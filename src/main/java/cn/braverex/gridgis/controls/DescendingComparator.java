/*
 * Sorts LabelStyle objects by priority, highest first: compare returns -1 when the first style's
 * priority is greater, 1 when it is smaller and 0 when they are equal.
 */
package cn.braverex.gridgis.controls;

import java.util.Comparator;

final class DescendingComparator
implements Comparator
{
DescendingComparator(MapControl mapControl)
{
}

public int compare(Object first, Object second)
{
  LabelStyle style1 = ((LabelStyle)first);
  LabelStyle style2 = ((LabelStyle)second);
  return style1.priority == style2.priority ? 0 : style1.priority > style2.priority ? -1 : 1;
}
}
