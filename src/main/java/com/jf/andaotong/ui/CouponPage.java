/*
 * Shows one coupon passed in the launching Intent: the merchant name comes from the "MerchantName"
 * extra and the coupon from the "Coupon" extra. The coupon's title goes into its own TextView. Its
 * description, a notice naming the merchant and the validity period are joined into a single
 * details text. Any exception during setup is logged and shown in a long toast, which is reused
 * for later messages and cancelled when the activity is destroyed.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Coupon;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券页面（显示商户名称、优惠券标题、描述和有效期）
 */
public class CouponPage extends Activity {

	/**
	 * 显示出错信息
	 */
	private Toast toast = null;
	/**
	 * Keeps one Toast instance, so a later message replaces the text of the visible toast instead
	 * of queueing a second one.
	 */
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate and all view setup are inside the try, so a missing extra or view shows
		// an error toast instead of ending the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.couponpage);
			RelativeLayout close = (RelativeLayout)findViewById(R.id.couponPageCloseLayout);
			close.setOnClickListener(new CouponPageCloseListener(this));
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String merchantName = null;
					String merchantNotice = null;
					String merchantInfo = bundle.getString("MerchantName");
					if ((merchantInfo != null) && (merchantInfo.length() > 0)) {
						merchantName = merchantInfo;
						TextView merchant = (TextView)findViewById(R.id.couponPageMerchantsText);
						merchant.setText(merchantName);
						// The notice exists only when a non-empty merchant name was supplied, so a
						// coupon without a merchant gets no notice line.
						merchantNotice = String.format("最终解释权归%s所有", merchantName);
					}
					Serializable serializable = bundle.getSerializable("Coupon");
					// instanceof is also false for null, so this check is what makes the cast
					// below safe.
					if ((serializable != null) && (serializable instanceof Coupon)) {
						Coupon coupon = (Coupon)serializable;
						String title = coupon.getTitle();
						if ((title != null) && (title.length() > 0)) {
							TextView titleText = (TextView)findViewById(R.id.couponPageTitleText);
							titleText.setText(title);
						}
						// The pieces are joined in a fixed order: description, a blank line before
						// the notice, then a Chinese comma before the validity text. With a
						// description "D", merchant "M" and both dates, the result is
						// "D\n\n最终解释权归M所有，有效期自…起，至…止".
						String details = "";
						String description = coupon.getDescription();
						if ((description != null) && (description.length() > 0)) {
							details += description;
						}
						if ((merchantNotice != null) && (merchantNotice.length() > 0)) {
							if ((details != null) && (details.length() > 0)) {
								details += "\n\n";
							}
							details += merchantNotice;
						}
						SimpleDateFormat formation = new SimpleDateFormat("yyyy年MM月dd日");
						Date startDate = coupon.getStartDate();
						Date expiration = coupon.getExpiration();
						if (startDate != null) {
							if ((details != null) && (details.length() > 0)) {
								details += "，";
							}
							details += String.format("有效期自%s起", formation.format(startDate));
							if (expiration != null) {
								details += "，";
								details += String.format("至%s止", formation.format(expiration));
							}
						} else if (expiration != null) {
							if ((details != null) && (details.length() > 0)) {
								details += "，";
							}
							details += String.format("有效期至%s止", formation.format(expiration));
						}
						// When nothing was collected, the details view keeps whatever the layout
						// defines.
						if ((details != null) && (details.length() > 0)) {
							TextView detailsText = (TextView)findViewById(R.id.couponPageDetailsText);
							detailsText.setText(details);
						}
					}
				}
			}
		} catch (Exception e) {
			String errMessage = "创建CouponPage失败，" + e.getMessage();
			Log.e("CouponPage", errMessage);
			showToast(errMessage);
		}
	}

	/**
	 * Cancelling the shared toast stops an error message from staying on screen after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	}

}
