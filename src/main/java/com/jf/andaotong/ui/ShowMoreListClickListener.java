/*
 * Switches to the more-list fragment through the fragment's navigator. The list fragment is
 * created on the first click and kept on MustGoSpotMoreFm, so later clicks reuse that instance;
 * the bundle passed along is empty.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;
import android.view.View;

class ShowMoreListClickListener implements View.OnClickListener {

    final MustGoSpotMoreFm fragment;

    ShowMoreListClickListener(MustGoSpotMoreFm mustGoSpotMoreFm) {
        fragment = mustGoSpotMoreFm;
    }

    @Override
    public void onClick(View v) {
        if (null == fragment.moreListFragment) {
            fragment.moreListFragment = new MustGoSpotMoreListFm();
        }
        Bundle bundle = new Bundle();
        fragment.navigator
                .replaceFragment(fragment.moreListFragment, bundle, "MustGoSpotMoreListFm");
    }
}
