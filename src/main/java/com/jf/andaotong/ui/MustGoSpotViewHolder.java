/*
 * Caches the name, indicator and container views of one spot row so the adapter avoids repeated
 * findViewById lookups.
 */
package com.jf.andaotong.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class MustGoSpotViewHolder
{
	final MustGoSpotAdapter adapter;

	TextView nameView;
	TextView indicatorView;
	RelativeLayout container;

	MustGoSpotViewHolder(MustGoSpotAdapter pAdapter)
	{
		adapter = pAdapter;
	}
}
