/*
 * Closes the AmusementDetailsPage it was built with by calling finish on it when the bound view is
 * clicked.
 */
package com.jf.andaotong.ui;

import android.view.View;

class PageCloseClickListener implements View.OnClickListener {

    final AmusementDetailsPage page;

    PageCloseClickListener(AmusementDetailsPage amusementDetailsPage) {
        this.page = amusementDetailsPage;
    }


    @Override
    public void onClick(View v) {
        page.finish();
    }
}
