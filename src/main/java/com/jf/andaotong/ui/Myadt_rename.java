/*
 * Single text-field screen whose mode comes from the "key" extra: mode 1 edits the device
 * nickname, prefilled from GlobalVar.handDevice, and mode 2 takes a recharge card entry with its
 * own title and button label. onCreate only sets up the views; the back, confirm and clear actions
 * go to listener classes that receive this activity, and RenameResultHandler is built the same
 * way.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

public class Myadt_rename extends Activity {
	/**
	 * Stays 0 when the intent has no extras, which keeps the layout's default title, hint and
	 * button text.
	 */
	int mode = 0;
	String name;

	Handler handler = new RenameResultHandler(this);

	private Button confirmButton;
	private RelativeLayout backLayout;
	private TextView titleView;
	EditText nameEdit;
	private ImageView clearButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_rename);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode = bundle.getInt("key");
		}

		titleView = (TextView) findViewById(R.id.title_myadt_rename);
		confirmButton = (Button) findViewById(R.id.ConfirmRenameModify);
		backLayout = (RelativeLayout) findViewById(R.id.leftview);
		nameEdit = (EditText) findViewById(R.id.rename_edit_AccountSecurity);
		clearButton = (ImageView) findViewById(R.id.button_ClearTheTextInEdit_Renamy);
		
		switch (mode) {
		case 1:
			nameEdit.setText(GlobalVar.handDevice.getNickname());
			nameEdit.setHint(getResources().getString(R.string.hintontextviewshou));
			break;
		case 2:
			nameEdit.setHint(getResources().getString(R.string.hintontextviewka));
			// The title reads "top-up card recharge" and the button reads "submit".
			titleView.setText("充值卡充值");
			confirmButton.setText("提交");
			break;
		}

		backLayout.setOnClickListener(new FinishClickListener2(this));
		confirmButton.setOnClickListener(new ConfirmRenameClickListener(this));

		clearButton.setOnClickListener(new ClearTextClickListener(this));
	}

}
