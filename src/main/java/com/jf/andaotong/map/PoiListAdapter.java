/*
 * List adapter over SpotMapActivity.companionPoiList that inflates poi_list_item rows, shows each
 * POI's name and wires the name to PoiItemClickListener and the icon to PoiCheckClickListener.
 * getCount and getItem read the activity's list on every call, so changes appear after the adapter
 * is notified.
 */
package com.jf.andaotong.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;

class PoiListAdapter extends BaseAdapter
{
               
  public PoiListAdapter(final SpotMapActivity activity)
  {
   this.activity = activity;
  }

  public int getCount()
  {
    return activity.companionPoiList.size();
  }

  public Object getItem(int position)
  {
    return activity.companionPoiList.get(position);
  }

  public long getItemId(int position)
  {
    // Every item gets id 0.
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Rows are inflated only when no recycled view is given; a recycled row has its text,
    // selection and listeners overwritten.
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.poi_list_item, parent, false);
    }
    TextView textView = (TextView)convertView.findViewById(R.id.layerTexView);
    ImageView imageView = (ImageView)convertView.findViewById(R.id.iconImageView);
    textView.setText(((PoiInfo)activity.companionPoiList.get(position)).name);
    // Icon and text start selected on every bind, regardless of the companion's earlier state.
    imageView.setSelected(true);
    textView.setSelected(true);
    textView.setOnClickListener(new PoiItemClickListener(this));
    imageView.setOnClickListener(new PoiCheckClickListener(this));
    return convertView;
  }
  final SpotMapActivity activity;
}
