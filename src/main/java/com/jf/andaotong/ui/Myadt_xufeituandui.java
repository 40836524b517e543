/*
 * Team renewal screen: eight day options and a switch feed a price lookup, and the pay button
 * passes the chosen offer to Myadt_pay. onCreate starts GroupPricesThread. infoJson must hold the
 * price JSON before loadGroupPrices parses its info array into groupPrices, and loadGroupPrices
 * then calls updateDiscount. selectedMembers, selectedDays and discount are the shared state. Each
 * option click sets selectedDays, repaints the options and looks the price up again, and the pay
 * click sends whatever discount holds at that moment.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GroupPrice;
import com.jf.andaotong.view.SwitchButton2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼车界面
 * 
 */
public class Myadt_xufeituandui extends Activity implements OnClickListener {

	private RelativeLayout backLayout;
	private SwitchButton2 switchButton;

	private TextView option1Text, option2Text, option3Text, option4Text, option5Text, option6Text, option7Text, option8Text;

	private TextView discountText;
	private Button payButton;
	String infoJson;
	private String discount; // 拼车价格
	private ArrayList groupPrices = new ArrayList();

	/**
	 * selectedMembers starts at 3, the first entry of memberCounts. selectedDays starts at 1,
	 * matching option 1, which initViews highlights.
	 */
	int memberCounts[] = { 3, 5, 8, 10 };// 拼车人数
	int selectedMembers = 3; // 选中的拼车人数
	private int selectedDays = 1; // 选中的拼车时间

	Handler handler = new GroupXufeiHandler(this);

	private void initViews() {
		backLayout = (RelativeLayout) this.findViewById(R.id.sm_layout_back);// 返回
		backLayout.setOnClickListener(this);

		option1Text = (TextView) this.findViewById(R.id.xufeituandui_option_1);
		option2Text = (TextView) this.findViewById(R.id.xufeituandui_option_2);
		option3Text = (TextView) this.findViewById(R.id.xufeituandui_option_3);
		option4Text = (TextView) this.findViewById(R.id.xufeituandui_option_4);

		option5Text = (TextView) this.findViewById(R.id.xufeituandui_option_5);
		option6Text = (TextView) this.findViewById(R.id.xufeituandui_option_6);
		option7Text = (TextView) this.findViewById(R.id.xufeituandui_option_7);
		option8Text = (TextView) this.findViewById(R.id.xufeituandui_option_8);

		payButton = (Button) this.findViewById(R.id.btn_pay);

		discountText = (TextView) this.findViewById(R.id.tandui_price_discount);

		option1Text.setOnClickListener(this);
		option2Text.setOnClickListener(this);
		option3Text.setOnClickListener(this);
		option4Text.setOnClickListener(this);

		option5Text.setOnClickListener(this);
		option6Text.setOnClickListener(this);
		option7Text.setOnClickListener(this);
		option8Text.setOnClickListener(this);

		payButton.setOnClickListener(this);
		// Only the highlight is set here; discountText keeps its layout text until prices are
		// loaded and updateDiscount runs.
		selectOption(option1Text);
	}

	/**
	 * Resets all eight options to a white background and gray text, then gives the chosen one the
	 * green border drawable and green text. The setBackgroundColor call in the reset replaces any
	 * border drawable left from the previous choice.
	 */
	private void selectOption(TextView option) {
		option1Text.setBackgroundColor(getResources().getColor(R.color.bg_white));
		option1Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option2Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option2Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option3Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option3Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option4Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option4Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option5Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option5Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option6Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option6Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option7Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option7Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option8Text.setBackgroundColor(getResources().getColor(R.color.bg_white));

		option8Text.setTextColor(this.getResources().getColor(R.color.text_gray2));

		option.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderbg_green));
		option.setTextColor(getResources().getColor(R.color.bg_green2));
	}

	/**
	 * 加载拼车价格数据
	 * 
	 * @throws JSONException
	 */
	final void loadGroupPrices() throws JSONException {
		// getJSONArray and getString throw JSONException when info, members, days or discount is
		// missing. Any entries parsed before the failure stay in groupPrices.
		JSONObject root = new JSONObject(infoJson);
		JSONArray jsonPrices = root.getJSONArray("info");

		for (int i = 0; i < jsonPrices.length(); i++) {
			JSONObject groupPrice = jsonPrices.getJSONObject(i);
			GroupPrice gp = new GroupPrice(groupPrice.getString("members"), groupPrice.getString("days"), groupPrice.getString("discount"));
			// Entries are appended, so a second load keeps the old ones, and updateDiscount uses
			// the first of any duplicates.
			groupPrices.add(gp);
		}
		updateDiscount();
	}

	/**
	 * 更新拼车价格
	 */
	final void updateDiscount() {
		// discount is reset first. When no entry matches, it stays null and the label shows the
		// fallback text.
		discount = null;
		// 根据选定的人数和天数查找价格
		for (int i = 0; i < groupPrices.size(); i++) {
			// Members and days are compared as strings. With selectedMembers 5 and selectedDays 2,
			// only an entry whose fields are exactly 5 and 2 matches, and a stored 05 would not.
			if ((!((GroupPrice) groupPrices.get(i)).getMembers().equals(selectedMembers + "")) || (!((GroupPrice) groupPrices.get(i)).getDays().equals(selectedDays + "")))
				continue;
			discount = ((GroupPrice) groupPrices.get(i)).getDiscount();
			// An empty discount shows the fallback text but leaves discount as an empty string, so
			// the null check below does not run its branch.
			if (discount != null && discount.length() != 0) {
				discountText.setText("¥" + discount);
			} else {
				discountText.setText("暂时无法获取价格");
			}
			break;
		}
		if (discount == null) {
			discountText.setText("暂时无法获取价格");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Option N sets selectedDays to N, from 1 to 8, before the repaint and the new lookup.
		case R.id.xufeituandui_option_1:
			selectedDays = 1;
			selectOption(option1Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_2:
			selectedDays = 2;
			selectOption(option2Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_3:
			selectedDays = 3;
			selectOption(option3Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_4:
			selectedDays = 4;
			selectOption(option4Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_5:
			selectedDays = 5;
			selectOption(option5Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_6:
			selectedDays = 6;
			selectOption(option6Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_7:
			selectedDays = 7;
			selectOption(option7Text);
			updateDiscount();
			break;
		case R.id.xufeituandui_option_8:
			selectedDays = 8;
			selectOption(option8Text);
			updateDiscount();
			break;
		case R.id.sm_layout_back:
			this.finish();
			break;

		case R.id.btn_pay:
			intent = new Intent(this.getApplicationContext(), Myadt_pay.class);
			Bundle bundle = new Bundle();
			bundle.putInt("group", 2);
			// price is discount as it stands, which is null when no entry matched the current
			// members and days.
			bundle.putString("price", discount);
			bundle.putString("language", "普通话");
			bundle.putString("days", String.valueOf(selectedDays));
			bundle.putString("membersum", String.valueOf(selectedMembers));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as in the other screens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_xufeituandui);
		initViews();

		// The switch is looked up and given its listener before the price thread starts.
		switchButton = (SwitchButton2) this.findViewById(R.id.switch1);
		switchButton.setListener(new GroupSwitchListener(this));
		GroupPricesThread groupPricesThread = new GroupPricesThread(this);
		groupPricesThread.start();
	}
}
