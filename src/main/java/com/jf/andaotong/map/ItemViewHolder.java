/*
 * Plain holder for a single TextView reference, with no behaviour of its own.
 */
package com.jf.andaotong.map;

import android.widget.TextView;

class ItemViewHolder
{
  public TextView textView;
}
