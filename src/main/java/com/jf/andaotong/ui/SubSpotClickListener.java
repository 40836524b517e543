/*
 * Chooses which spot ids feed showSpotChoiceDialog: those from querySubSpotIds when getSubSpot is
 * above 0, otherwise a one-element array holding the spot's own id.
 */
package com.jf.andaotong.ui;

import android.view.View;

class SubSpotClickListener implements View.OnClickListener {

    final MustGoSpotDetailAct activity;

    SubSpotClickListener(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.spot.getSubSpot() > 0) {
            activity.showSpotChoiceDialog(activity.querySubSpotIds(activity.spot.getSpotId()));
        } else {
            String[] spotIds = new String[1];
            spotIds[0] = activity.spot.getSpotId();
            activity.showSpotChoiceDialog(spotIds);
        }
    }

}
