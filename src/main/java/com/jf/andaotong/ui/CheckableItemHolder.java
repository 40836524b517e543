/*
 * Groups the title, subtitle and check box views of one checkable list row.
 */
package com.jf.andaotong.ui;

import android.widget.CheckBox;
import android.widget.TextView;

class CheckableItemHolder
{
	TextView title;

	TextView subtitle;

	CheckBox checkBox;
}
