/*
 * Handles the OK and cancel buttons of a dialog shown from MustGoSpotDetailAct, telling them apart
 * by view id and using the spot ids fixed at construction.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.util.AdtDialogClickListener;

class SpotIdsDialogClickListener implements AdtDialogClickListener {

    final MustGoSpotDetailAct activity;

    private final String[] spotIds;

    SpotIdsDialogClickListener(final MustGoSpotDetailAct activity,
                               final String[] spotIds) {
        this.activity = activity;
        this.spotIds = spotIds;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // OK returns to MainActivity with backFlag MustGoSpotDetail and the stored spot ids,
            // then dismisses activity.dialog; cancel only dismisses it, and any other view id does
            // nothing.
            case R.id.dialog_cancelopera_ok:
                Intent backIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
                backIntent.putExtra("backFlag", "MustGoSpotDetail");
                backIntent.putExtra("spotIds", spotIds);
                activity.startActivity(backIntent);
                activity.dialog.dismiss();
                break;
            case R.id.dialog_cancelopera_cancel:
                activity.dialog.dismiss();
                break;
            default:
                break;
        }
    }

}
