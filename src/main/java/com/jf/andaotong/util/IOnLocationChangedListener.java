/*
 * Receives each new location fix as a BDLocation.
 */
package com.jf.andaotong.util;

import com.baidu.location.BDLocation;

public interface IOnLocationChangedListener
{
	public void onLocationChanged(BDLocation location);
}
