/*
 * A shared dialog whose layout is picked in onCreate from dialogType: 0 is a confirm box with
 * note, ok and cancel texts, 1 is a loading box, 2 is an exit prompt, and 3 to 5 each show a
 * single ok view. Every click, whatever the layout, is forwarded as a view to the
 * AdtDialogClickListener given at construction. The ok, cancel and note texts are applied only in
 * onCreate, so their setters must be called before the dialog is first shown.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.util.AdtDialogClickListener;

/**
 * 公共对话框
 * */
public class AdtAlertDialog extends Dialog implements View.OnClickListener {
private TextView noteView;
private TextView okView;
private TextView cancelView;
private RelativeLayout container;
public  Context context;
private AdtDialogClickListener clickListener;
private String noteText; //要显示的文字
private String okText;
/**
 * Defaults to empty, while okText and noteText stay null until their setters are called.
 */
private String cancelText = "";
/**
 * Stays 0 (the confirm layout) for the constructors that take no type.
 */
private int dialogType = 0;
public AdtAlertDialog(Context context,int dialogType,int theme,AdtDialogClickListener clickListener) {
	super(context, theme);
	this.context = context;
	this.dialogType = dialogType;
	this.clickListener = clickListener;
}
public AdtAlertDialog(Context context,int theme,AdtDialogClickListener clickListener) {
	super(context, theme);
	this.context = context;
	this.clickListener = clickListener;
}
/**
 * The confirm layout, whose ok and cancel views call onClickOk and onClickCancle.
 */
public AdtAlertDialog(Context context,int theme,final ICustomDialog customDialog) {
	// Any clicked view whose id is not the ok view is treated as cancel.
	this(context, theme, new AdtDialogClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.dialog_cancelopera_ok)
				customDialog.onClickOk();
			else
				customDialog.onClickCancle();
		}
	});
}
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// A type outside 0 to 5 sets no content view and wires no clicks.
	switch (dialogType) {
	case 0:
		setContentView(R.layout.dialog_cancelopera);
		 ////////////////////////////////////右边的确定按钮///////////////////////////////////////
	    okView = (TextView)findViewById(R.id.dialog_cancelopera_ok);
	    cancelView = (TextView)findViewById(R.id.dialog_cancelopera_cancel);
	    noteView = (TextView)findViewById(R.id.dialog_cancelopera_note);
	    okView.setText(okText);
		cancelView.setText(cancelText);
		noteView.setText(noteText);
	    cancelView.setOnClickListener(this);
	    okView.setOnClickListener(this);
		break;
	// The whole container is clickable and forwards to the listener, which leaves the caller to
	// decide what a tap on the loading box does.
	case 1: //加载框
		setContentView(R.layout.dialog_loading);
		container = (RelativeLayout)findViewById(R.id.dialog_loading_container);
		noteView = (TextView)findViewById(R.id.dialog_cancelopera_note);
		noteView.setText(noteText);
		container.setOnClickListener(this);

		break;
    // The note view is looked up here but no text is applied, so the exit layout shows its own
    // note text.
    case 2: //退出程序
		setContentView(R.layout.dialog_exit);
		 ////////////////////////////////////右边的确定按钮///////////////////////////////////////
	    okView = (TextView)findViewById(R.id.dialog_cancelopera_ok);
	    cancelView = (TextView)findViewById(R.id.dialog_cancelopera_cancel);
	    noteView = (TextView)findViewById(R.id.dialog_cancelopera_note);
	    okView.setText(okText);
	    cancelView.setText(cancelText);
	    cancelView.setOnClickListener(this);
	    okView.setOnClickListener(this);
		break;
   case 3: //订单出错
		setContentView(R.layout.dialog_orderwrong);
		 ////////////////////////////////////右边的确定按钮///////////////////////////////////////
	    okView = (TextView)findViewById(R.id.dialog_cancelopera_ok);
		okView.setOnClickListener(this);
		break;
  case 4: //取消订单
		setContentView(R.layout.dialog_cancel);
		 ////////////////////////////////////右边的确定按钮///////////////////////////////////////
	    okView = (TextView)findViewById(R.id.dialog_cancelopera_ok);
		okView.setOnClickListener(this);
		break;
 case 5: //取消订单
		setContentView(R.layout.dialog_cancelorder);
		 ////////////////////////////////////右边的确定按钮///////////////////////////////////////
	    okView = (TextView)findViewById(R.id.dialog_cancelopera_ok);
		okView.setOnClickListener(this);
		break;
	}
}
/*
 * 取消
 * */
public String getCancleString() {
	return cancelText;
}
/*
 * 获取提示信息
 * */
public String getNoteString() {
	return noteText;
}
/*
 * 确定
 * */
public String getOkString() {
	return okText;
}
/**
 * Caller code tells the views apart by id, because only the view itself is forwarded.
 */
public void onClick(View view) {
	clickListener.onClick(view);
}
/*
 * 设置“取消”
 * */
public void setCancleString(String cancelText) {
	this.cancelText = cancelText;
}
/*
 * 设置提示信息
 * */
public void setNoteString(String noteText) {
	this.noteText = noteText;
}
/*
 * 设置“确定”
 * */
public void setOkString(String okText) {
	this.okText = okText;
}

public interface ICustomDialog {
	void onClickOk();
	void onClickCancle();
}
}
