/*
 * Expandable-list adapter that shows route text lines under one fixed group heading. It keeps the
 * list object that activity.routeTexts held at construction, so changes to that same list appear
 * on the next refresh, while assigning a new list to routeTexts does not reach the adapter. Every
 * child comes from paths, in list order.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class PathDetailAdapter extends BaseExpandableListAdapter
{
  
  PathDetailAdapter(final SpotMapActivity activity)
  {
    this.groupNames = new String[] { "路径详情" };

    this.activity = activity;

	    this.paths = activity.routeTexts;
  }

  private TextView createChildTextView()
  {
    // WRAP_CONTENT for both sides. Children are indented 56 px against 16 px for the group.
    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView textView = new TextView(activity);
    textView.setLayoutParams(lp);
    textView.setPadding(56, 0, 0, 0);
    textView.setTextSize(16.0F);
    return textView;
  }

  private TextView createGroupTextView()
  {
    // Group rows span the parent width; the text size is 26 against 16 for children, both in
    // scaled pixels because setTextSize(float) takes sp.
    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView textView = new TextView(activity);
    textView.setLayoutParams(lp);
    textView.setPadding(16, 0, 0, 0);
    textView.setTextSize(26.0F);
    return textView;
  }

  public Object getChild(int groupPosition, int childPosition)
  {
    // groupPosition is ignored since there is only one group; childPosition indexes paths
    // directly, and an index past its size throws IndexOutOfBoundsException.
    return this.paths.get(childPosition);
  }

  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  /**
   * A new horizontal LinearLayout and TextView are built on every call, showing the entry's
   * toString.
   */
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    LinearLayout ll = new LinearLayout(activity);
    ll.setOrientation(LinearLayout.HORIZONTAL);
    TextView textView = createChildTextView();
    String name = getChild(groupPosition, childPosition).toString();
    textView.setText(name);
    ll.addView(textView);

    return ll;
  }

  public int getChildrenCount(int groupPosition)
  {
    return this.paths.size();
  }

  public Object getGroup(int groupPosition)
  {
    // groupNames holds one element, so getGroupCount returns 1 and 0 is the only valid group
    // position.
    return this.groupNames[groupPosition];
  }

  public int getGroupCount()
  {
    return this.groupNames.length;
  }

  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    TextView textView = createGroupTextView();
    String name = getGroup(groupPosition).toString();
    textView.setText(name);
    return textView;
  }

  /**
   * Ids are reported as stable; they are the plain positions returned by getGroupId and
   * getChildId.
   */
  public boolean hasStableIds()
  {
    return true;
  }

  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  private String[] groupNames;
  /**
   * The same list object as activity.routeTexts at construction time.
   */
  public ArrayList paths;
  final SpotMapActivity activity;
}
