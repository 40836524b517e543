/*
 * Callback for swapping in a Fragment together with its argument Bundle and a name.
 */
package com.jf.andaotong.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 替换Fragment的回调
 */
public interface ReplaceFragemntListener {

	void replaceFragment(Fragment fragment, Bundle bundle,
			String name);

}
