/*
 * A one-button version of MyDialog that shares its layout: the message and the confirm text are
 * shown, and a confirm press goes to the caller's listener. The second constructor takes a cancel
 * text but does not store it, so no cancel handling exists.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jf.andaotong.R;

public class MyDialog2 extends Dialog implements android.view.View.OnClickListener {
    private String message = "";
    private String confirmText = "";
    private TextView messageView;
    private TextView confirmButton;
    private View divider;
    private Context context;
    private MyDialogListener confirmListener;

    public MyDialog2(Context context, String message, MyDialogListener clickListener) {
        super(context, R.style.MyDialog);
        this.confirmText = "";
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        confirmText = context.getResources().getString(R.string.mydialog_queding);
    }

    public MyDialog2(Context context, String message, String confirm, String cancle, MyDialogListener clickListener) {
        super(context, R.style.MyDialog);
        confirmText = "";
        this.context = context;
        this.message = message;
        confirmListener = clickListener;
        confirmText = confirm;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mydialog_confirm:
                // A confirm press is passed on, and the dialog stays open unless the listener
                // closes it.
                confirmListener.onClick(view);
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
        // The divider is looked up but never changed, so its visibility is whatever the layout
        // sets.
        divider = findViewById(R.id.mydialog_divider);
        messageView = (TextView) findViewById(R.id.mydialog_message);
        messageView.setText(message);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
    }

    public interface MyDialogListener {
        void onClick(View view);
    }
}
