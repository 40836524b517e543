/*
 * When the dialog it is attached to is cancelled, stops whichever of the fragment's version-check
 * workers exist; each null check lets cancelling work when that worker was never started.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class MyadtCancelListener implements DialogInterface.OnCancelListener {
    final MyadtFragment fragment;

    MyadtCancelListener(final MyadtFragment myadtFragment) {
        fragment = myadtFragment;
    }

    @Override
    public void onCancel(final DialogInterface arg0) {
        if (fragment.versionGetter != null) {
            fragment.versionGetter.quit();
        }
        if (fragment.getting != null) {
            fragment.getting.quit();
        }
        if (fragment.checkTask != null) {
            fragment.checkTask.cancel(true);
        }

    }
}
