/*
 * A message dialog with confirm and cancel buttons. The four constructors differ only in whether
 * the button texts come from string resources or from the caller, and whether cancel goes to the
 * caller's listener or to a DialogCancelClickListener bound to this dialog. onCreate builds the
 * buttons from the stored fields, and onClick sends each button press to its listener by view id.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jf.andaotong.R;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private View divider;
    private Context context;
    private MyDialogListener confirmListener;
    private MyDialogCancleListener cancelListener;
    /**
     * Every constructor creates this default, even when a custom cancel listener replaces it.
     */
    MyDialogCancleListener defaultCancelListener;

    public MyDialog(Context context, String message, MyDialogListener clickListener) {
        super(context, R.style.MyDialog);
        this.confirmText = "";
        this.cancelText = "";
        this.defaultCancelListener = new DialogCancelClickListener(this);
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        // The resource constructors always show both buttons, because the cancel text comes from a
        // resource.
        confirmText = context.getResources().getString(R.string.mydialog_queding);
        cancelText = context.getResources().getString(R.string.mydialog_quxiao);
        cancelListener = defaultCancelListener;
    }

    public MyDialog(Context context, String message, MyDialogListener clickListener, MyDialogCancleListener cancleListener) {
        super(context, R.style.MyDialog);
        confirmText = "";
        cancelText = "";
        defaultCancelListener = new DialogCancelClickListener(this);
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        confirmText = context.getResources().getString(R.string.mydialog_queding);
        cancelText = context.getResources().getString(R.string.mydialog_quxiao);
        // A caller-supplied cancel listener is used in place of the default created above.
        cancelListener = cancleListener;
    }

    public MyDialog(Context context, String message, String confirm, String cancle, MyDialogListener clickListener) {
        super(context, R.style.MyDialog);
        confirmText = "";
        cancelText = "";
        defaultCancelListener = new DialogCancelClickListener(this);
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        confirmText = confirm;
        cancelText = cancle;
        cancelListener = defaultCancelListener;
    }

    public MyDialog(Context context, String message, String confirm, String cancle, MyDialogListener clickListener, MyDialogCancleListener cancleListener) {
        super(context, R.style.MyDialog);
        confirmText = "";
        cancelText = "";
        defaultCancelListener = new DialogCancelClickListener(this);
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        confirmText = confirm;
        cancelText = cancle;
        cancelListener = cancleListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mydialog_confirm:
                // This method does not dismiss the dialog, so closing it on confirm is left to the
                // listener.
                confirmListener.onClick(view);
                break;
            case R.id.mydialog_cancel:
                cancelListener.onClick(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
        confirmButton = (TextView) findViewById(R.id.mydialog_confirm);
        cancelButton = (TextView) findViewById(R.id.mydialog_cancel);
        divider = findViewById(R.id.mydialog_divider);
        messageView = (TextView) findViewById(R.id.mydialog_message);
        // A null or empty cancel text hides the cancel button and the divider and gives confirm
        // the single-button background. For example, passing "" as cancle gives a one-button
        // dialog.
        if (cancelText == null || cancelText.length() < 1) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            confirmButton.setBackgroundResource(R.drawable.mydialog_single_btn);
        } else {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Callers implement this to handle a confirm press; the pressed view is passed on.
     */
    public interface MyDialogListener {
        void onClick(View view);
    }

    public interface MyDialogCancleListener {
        void onClick(View view);
    }
}
