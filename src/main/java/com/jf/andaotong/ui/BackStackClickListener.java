/*
 * Pops the back stack of MustGoSpotMoreListFm's fragment manager when the bound view is clicked,
 * returning to the previous fragment.
 */
package com.jf.andaotong.ui;

import android.view.View;

class BackStackClickListener implements View.OnClickListener {
    final MustGoSpotMoreListFm fragment;

    BackStackClickListener(MustGoSpotMoreListFm mustGoSpotMoreListFm) {
        fragment = mustGoSpotMoreListFm;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
