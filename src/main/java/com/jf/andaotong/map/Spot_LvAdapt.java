package com.jf.andaotong.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter that shows each item's toString() in a single text view and reuses recycled rows.
 */
public class Spot_LvAdapt extends ArrayAdapter
{
  private LayoutInflater inflater = null;

  public Spot_LvAdapt(Context paramContext, int paramInt, List paramList)
  {
    super(paramContext, paramInt, paramList);
    this.inflater = LayoutInflater.from(paramContext);
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ItemViewHolder localItemViewHolder;
    // A row is inflated only when none is recycled. Its holder is kept in the tag, so findViewById
    // runs once per row.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(2130903251, null);
      localItemViewHolder = new ItemViewHolder();
      localItemViewHolder.textView = ((TextView)paramView.findViewById(2131100844));
      paramView.setTag(localItemViewHolder);
    }
    else
    {
      localItemViewHolder = (ItemViewHolder)paramView.getTag();
    }
    localItemViewHolder.textView.setText(getItem(paramInt).toString());
    return paramView;
  }
}
