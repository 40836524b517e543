/*
 * Finishes the MustGoSpotDetailAct it was built with when the bound view is clicked, which closes
 * that screen.
 */
package com.jf.andaotong.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MustGoSpotDetailAct activity;

    CloseClickListener(final MustGoSpotDetailAct detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void onClick(final View arg0) {
        activity.finish();
    }
}
