/*
 * Main-thread handler for the ticket detail screen that turns what-codes into UI steps. Code 100
 * shows the header view, 200 opens Myadt_TouristGetcode and hides the header, and 300 hides the
 * header and shows an error dialog.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class MenpiaoDetailedHandler extends Handler {
    final Myadt_menpiao_detailed activity;

    MenpiaoDetailedHandler(Myadt_menpiao_detailed activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.headerView.setVisibility(View.VISIBLE);
                break;
            case 200:
                // The extras carry the order number, type 3 and the ticket's index; request code 2
                // identifies the reply in this activity's onActivityResult.
                Intent intent = new Intent(
                        activity.getApplicationContext(),
                        Myadt_TouristGetcode.class);
                Bundle bundle = new Bundle();
                bundle.putString("info", activity.orderNumber);
                bundle.putInt("type", 3);
                bundle.putInt("ticketstype", activity.ticket.getIndex());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 2);
                activity.headerView.setVisibility(View.GONE);
                break;
            case 300:
                activity.headerView.setVisibility(View.GONE);
                // Each 300 builds a new dialog and replaces progressDialog; its listener only
                // dismisses it.
                activity.progressDialog = new MyDialog(
                        activity, "网络不畅或者没有送票员前来送票！",
                        new MenpiaoDetailedDialogListener(this));
                activity.progressDialog.show();
                break;
            default:
                break;
        }
    }
}
