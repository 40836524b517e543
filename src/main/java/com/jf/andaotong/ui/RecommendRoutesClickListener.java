/*
 * Opens the RecommendRoutes screen from the spot detail activity with currentIndex 1 as an extra;
 * the intent is built with the application context but started from the activity.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

class RecommendRoutesClickListener implements View.OnClickListener {

    final MustGoSpotDetailAct activity;

    RecommendRoutesClickListener(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent recommendRoutesIntent = new Intent(activity.getApplicationContext(),
                RecommendRoutes.class);
        recommendRoutesIntent.putExtra("currentIndex", 1);
        activity.startActivity(recommendRoutesIntent);
    }

}
