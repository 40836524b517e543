/*
 * Main-thread handler for the ticket list screen. Code 300 shows the loading header, 100 loads the
 * fetched tickets into the tabs, and 200 reports a failed fetch.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MenpiaoHandler extends Handler {
    final Myadt_menpiao activity;

    MenpiaoHandler(Myadt_menpiao activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 获取门票
            case 100:
                // parseTickets runs first, and the three count labels, the adapter refresh and the
                // empty check below all read activity state after it; a count of 3 shows as (3).
                activity.parseTickets();
                activity.validLabel.setText("(" + activity.validCount + ")");
                activity.performanceLabel.setText("("
                        + activity.performanceCount + ")");
                activity.refundLabel.setText("(" + activity.refundCount + ")");
                // The valid tab is selected after each load, whichever tab was open before.
                activity.selectTab(activity.validIndicator,
                        activity.validTab, activity.validLabel);
                activity.validAdapter.notifyDataSetChanged();
                activity.headerView.setVisibility(View.GONE);
                // Only the valid list decides the empty view, even when the other two counts are
                // above zero.
                if (activity.validTickets.size() == 0) {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyLayout.setVisibility(View.GONE);
                }
                break;
            // 无法获取
            case 200:
                // Failure hides the header and shows the empty view and a toast.
                activity.headerView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity.getApplicationContext(), "无法获取数据",
                        Toast.LENGTH_SHORT).show();
                break;
            // 开始查询
            case 300:
                activity.headerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
