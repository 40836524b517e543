/*
 * Merchant-load callback that makes the booking layout visible only if the detail fragment's
 * merchant carries a booking number with at least one character. Otherwise it hides the layout.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.util.MerchantListener;

class BookingTelVisibilityListener implements MerchantListener {
    final CommonMerchantDetailPage merchantDetailPage;

    BookingTelVisibilityListener(CommonMerchantDetailPage merchantDetailPage) {
        this.merchantDetailPage = merchantDetailPage;
    }

    @Override
    public void onMerchantLoaded(Merchant merchant) {
        // The callback argument is ignored; visibility is decided from the detail fragment's own
        // merchant.
        LinearLayout bookingLayout = (LinearLayout) merchantDetailPage.findViewById(R.id.BookingLayout);
        if (merchantDetailPage.detailFragment != null) {
            Merchant detailMerchant = merchantDetailPage.detailFragment.getMerchant();
            if (detailMerchant != null) {
                // 没有预订电话信息，不显示预订按钮布局
                String bookingTel = detailMerchant.getBookingTel();
                // A null number and an empty number are treated alike and both hide the layout.
                if (bookingTel != null && bookingTel.length() > 0) {
                    bookingLayout.setVisibility(View.VISIBLE);
                } else {
                    bookingLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        // Fallback for a missing fragment or a fragment without a merchant, which leaves the
        // booking layout gone.
        bookingLayout.setVisibility(View.GONE);
    }

}
