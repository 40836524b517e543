/*
 * On a long press of a message row, opens a confirmation MyDialog whose confirm listener is handed
 * this row's position so it can delete that message.
 */
package com.jf.andaotong.ui;

import android.view.View;

class DeleteLongClickListener implements View.OnLongClickListener {

	final Myadt_xiaoxi xiaoxi;
	private final int position;

	DeleteLongClickListener(Myadt_xiaoxi xiaoxi, int position) {
		this.xiaoxi = xiaoxi;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		xiaoxi.dialog = new MyDialog(xiaoxi, "您确定删除此信息？",
				new DeleteConfirmListener(this, position));
		xiaoxi.dialog.show();
		return false;
	}

}
