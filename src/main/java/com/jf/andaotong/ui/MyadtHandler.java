/*
 * Applies results from background work to MyadtFragment's views on the handler's thread, keyed by
 * message code. Code 300 follows MessageCountThread filling the count strings, 500 shows the
 * unread news count, 600 and 700 hide or show the renew button, and 100 drives a scroll poll.
 * Other codes are ignored.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class MyadtHandler extends Handler {
    final MyadtFragment fragment;

    MyadtHandler(final MyadtFragment myadtFragment) {
        fragment = myadtFragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                // Polls every 200 ms until two readings match, meaning the scroll has stopped. If
                // it stops at 20 pixels or less the avatar is hidden; either way no further 100 is
                // queued, so polling ends.
                if (fragment.scrollView.getScrollY() != fragment.pendingState) {
                    fragment.pendingState = fragment.scrollView.getScrollY();
                    fragment.handler.sendEmptyMessageDelayed(100, 200);
                } else {
                    if (fragment.pendingState <= 20) {
                        fragment.avatarView.setVisibility(View.INVISIBLE);
                        fragment.handler.removeMessages(100);
                    }
                }
                break;

            case 300:
                // 订单、同伴、旅评
                fragment.ticketCountView.setText(fragment.pendingText);
                fragment.companionCountView.setText(fragment.companionCount);
                fragment.tripCountView.setText(fragment.pendingText2);

                // A count badge shows only when its text is not exactly 0; for example 3 shows the
                // badge and 0 hides it.
                if (!fragment.pendingText.equals("0")) {
                    fragment.ticketCountView.setVisibility(View.VISIBLE);
                } else {
                    fragment.ticketCountView.setVisibility(View.INVISIBLE);
                }

                if (!fragment.companionCount.equals("0")) {
                    fragment.companionCountView.setVisibility(View.VISIBLE);
                } else {
                    fragment.companionCountView.setVisibility(View.INVISIBLE);
                }

                if (!fragment.pendingText2.equals("0")) {
                    fragment.tripCountView.setVisibility(View.VISIBLE);
                } else {
                    fragment.tripCountView.setVisibility(View.INVISIBLE);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                // info2 is expected as yyyy-MM-dd HH:mm:ss; if parsing fails the calendar keeps
                // the current time and updateExpireProgress still runs with it.
                try {
                    calendar.setTime(sdf.parse(fragment.pendingText3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.updateExpireProgress(calendar);
                break;
            case 500:
                // The count is turned into text first because an int passed to setText would be
                // taken as a string resource id.
                fragment.newsCountView.setText(new StringBuilder().append(fragment.unreadNewsCount).toString());
                if (fragment.unreadNewsCount != 0) {
                    fragment.newsCountView.setVisibility(View.VISIBLE);
                } else {
                    fragment.newsCountView.setVisibility(View.INVISIBLE);
                }
                break;

            case 600:
                fragment.renewButton.setVisibility(View.INVISIBLE);
                break;
            case 700:
                fragment.renewButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
