/*
 * Click handler that opens SearchedMerchantsPage for a result; launching through the page with
 * request code 0 sends the returned result back to that page's onActivityResult.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

class AmusementSearchClickListener implements View.OnClickListener {
    final AmusementDetailsPage page;

    AmusementSearchClickListener(AmusementDetailsPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SearchedMerchantsPage.class);
        page.startActivityForResult(intent, 0);
    }
}
