package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * Opens another MustGoSpotDetailAct for a spot picked from a list held by this listener.
 */
class SpotItemClickListener implements View.OnClickListener {

    final MustGoSpotDetailAct activity;

    private final List spotList;

    SpotItemClickListener(final MustGoSpotDetailAct activity, final List spotList) {
        this.activity = activity;
        this.spotList = spotList;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                MustGoSpotDetailAct.class);
        // The clicked view's tag has to be an Integer index into spotList, and that element has to
        // be Serializable to travel in the Object extra; a tag of 2 sends the third element.
        intent.putExtra("Object", (Serializable) spotList.get((Integer) v
                .getTag()));
        activity.startActivity(intent);
    }
}
