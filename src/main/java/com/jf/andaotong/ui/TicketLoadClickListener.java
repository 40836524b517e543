/*
 * Swaps the action button for the progress view and starts one TicketFetchThread per click;
 * MustGoSpotDetailHandler swaps them back on failure.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TicketLoadClickListener implements View.OnClickListener {

    final MustGoSpotDetailAct activity;

    TicketLoadClickListener(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.actionButton.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.VISIBLE);
        new TicketFetchThread(activity).start();
    }
}
