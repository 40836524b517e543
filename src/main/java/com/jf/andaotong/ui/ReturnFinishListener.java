/*
 * Closes the AmusementDetailsPage when onReturn receives request code -1 and ignores every other
 * code.
 */
package com.jf.andaotong.ui;

class ReturnFinishListener implements OnReturnListener {

	final AmusementDetailsPage page;

	ReturnFinishListener(AmusementDetailsPage page) {
		this.page = page;
	}

	@Override
	public void onReturn(int requestCode) {
		switch (requestCode) {
		case -1:
			// 返回并关闭，回到上一级
			page.finish();
			break;
		default:
			break;
		}
	}

}
