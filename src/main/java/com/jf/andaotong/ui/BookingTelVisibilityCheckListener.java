/*
 * Merchant-load callback that shows the booking layout only when the detail fragment's merchant
 * has a non-empty booking phone number, and hides it in every other case.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.util.MerchantListener;

class BookingTelVisibilityCheckListener implements MerchantListener {
    final CommonMerchantDetailPage merchantDetailPage;

    BookingTelVisibilityCheckListener(CommonMerchantDetailPage merchantDetailPage) {
        this.merchantDetailPage = merchantDetailPage;
    }

    @Override
    public void onMerchantLoaded(Merchant merchant) {
        // The merchant passed in is not read; the check uses the merchant currently held by the
        // page's detail fragment.
        LinearLayout bookingLayout = (LinearLayout) merchantDetailPage.findViewById(R.id.BookingLayout);
        if (merchantDetailPage.detailFragment != null) {
            Merchant detailMerchant = merchantDetailPage.detailFragment.getMerchant();
            if (detailMerchant != null) {
                // 没有预订电话信息，不显示预订按钮布局
                String bookingTel = detailMerchant.getBookingTel();
                // Null and empty strings both count as no number, so only a number of one or more
                // characters shows the layout.
                if (bookingTel != null && bookingTel.length() > 0) {
                    bookingLayout.setVisibility(View.VISIBLE);
                } else {
                    bookingLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        // Reached when there is no detail fragment, or it has no merchant yet, so the booking
        // button stays hidden until a merchant is available.
        bookingLayout.setVisibility(View.GONE);
    }

}
