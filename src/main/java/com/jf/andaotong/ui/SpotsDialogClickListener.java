/*
 * Handles the OK and cancel buttons of MustGoSpotsFragment's alertDialog, telling them apart by
 * view id and using the spot ids fixed at construction.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.util.AdtDialogClickListener;

class SpotsDialogClickListener implements AdtDialogClickListener {
    final MustGoSpotsFragment fragment;

    private final String[] spotIds;

    SpotsDialogClickListener(final MustGoSpotsFragment fragment, final String[] spotIds) {
        this.fragment = fragment;
        this.spotIds = spotIds;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // OK launches MainActivity from the fragment's activity with backFlag MustGoSpots and
            // the stored spot ids, then dismisses the dialog; cancel only dismisses it, and other
            // ids are ignored.
            case R.id.dialog_cancelopera_ok:
                Intent backIntent = new Intent(fragment.getActivity(), MainActivity.class);
                backIntent.putExtra("backFlag", "MustGoSpots");
                backIntent.putExtra("spotIds", spotIds);
                fragment.startActivity(backIntent);
                fragment.alertDialog.dismiss();
                break;
            case R.id.dialog_cancelopera_cancel:
                fragment.alertDialog.dismiss();
                break;
            default:
                break;
        }
    }

}
