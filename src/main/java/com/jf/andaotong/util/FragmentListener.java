/*
 * Callback through which a fragment reports a click by integer type.
 */
package com.jf.andaotong.util;

public interface FragmentListener
{
	public void onFragmentClickListener(int type);
}
