/*
 * Drives the pay screen's WebView. It hides the loading view when a page finishes, and it loads
 * each requested URL in the same view.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jf.andaotong.communal.GlobalVar;

class PayWebViewClient extends WebViewClient {
	
	final Myadt_pay activity;
	
	
	PayWebViewClient(Myadt_pay activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if (activity.loadingView.getVisibility() == View.VISIBLE) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// 支付回调地址：取出订单编号并查询有效期
		if (url.startsWith(GlobalVar.regionDoc.getDomain() + "Pay/call_back_url")) {

			activity.hint = activity.webView.getUrl();
			// The order number is the text between the first '=' and the first '&'; for example,
			// call_back_url?o=123&s=1 yields 123.
			activity.paymentThread = new DeviceValidityThread(activity, url
					.substring(url.indexOf('=') + 1, url.indexOf('&')));
			activity.paymentThread.start();
		}
		
		// This check reads the view's current URL, not the requested one; landing on the login
		// page closes the pay screen.
		if(activity.webView.getUrl().startsWith(GlobalVar.regionDoc.getDomain() + "home/login")){
			activity.finish();
		}

		// Returning true tells WebView that the load was handled here.
		return true;
	}
}
