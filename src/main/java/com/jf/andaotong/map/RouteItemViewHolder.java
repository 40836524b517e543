/*
 * Holds a route row's title and subtitle TextViews; it has no behavior.
 */
package com.jf.andaotong.map;

import android.widget.TextView;

class RouteItemViewHolder
{
	public TextView	titleText;
	public TextView	subtitleText;
}
