/*
 * Applies the outcome that TicketFetchThread reports to MustGoSpotDetailAct on the handler's own
 * thread: 10 means ticket data was fetched, 20 means the fetch failed.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MustGoSpotDetailHandler extends Handler {

    final MustGoSpotDetailAct activity;

    MustGoSpotDetailHandler(final MustGoSpotDetailAct detailActivity) {
        activity = detailActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Both cases act only while the content layout is still on screen; otherwise the
            // message is ignored.
            case 10:
                if (activity.contentLayout.isShown()) {
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.initViews();
                }
                break;
            case 20:
                if (activity.contentLayout.isShown()) {
                    // Failure reverses what TicketLoadClickListener did, bringing back the action
                    // button and hiding the progress view.
                    activity.actionButton.setVisibility(View.VISIBLE);
                    activity.progressView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

}
