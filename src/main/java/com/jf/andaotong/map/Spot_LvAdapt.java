/*
 * An ArrayAdapter that shows each item's toString() in a spot_search_item row. Recycled rows keep
 * their TextView in a holder stored as the view tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import com.jf.andaotong.R;

public class Spot_LvAdapt extends ArrayAdapter
{
  private LayoutInflater inflater = null;

  public Spot_LvAdapt(Context context, int resource, List objects)
  {
    super(context, resource, objects);
    this.inflater = LayoutInflater.from(context);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder;
    if (convertView == null)
    {
      // Inflating with a null parent means the inflater does not apply the row root's layout
      // parameters.
      convertView = this.inflater.inflate(R.layout.spot_search_item, null);
      holder = new ItemViewHolder();
      holder.textView = ((TextView)convertView.findViewById(R.id.spot_search_item_text));
      convertView.setTag(holder);
    }
    else
    {
      // A recycled row always carries the holder set when it was inflated.
      holder = (ItemViewHolder)convertView.getTag();
    }
    holder.textView.setText(getItem(position).toString());
    return convertView;
  }
}
