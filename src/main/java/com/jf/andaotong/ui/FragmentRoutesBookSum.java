package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.util.InputCheckout;
import com.jf.andaotong.view.RoutesCalendarDailog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Booking form of a recommended route: travel date, number of people and contact phone, with the
 * deposit they come to. Submitting opens RoutesBookDetail, which goes on to payment. Argument:
 * "Object" (RoutesDetailEntity).
 */
public class FragmentRoutesBookSum extends Fragment implements View.OnClickListener {
	MyDialog tipDialog = null;
	Date selectedDate = null;
	private RoutesDetailEntity routesDetail = null;
	private int peopleCount = 1;
	private TextView dateView = null;
	private TextView countView = null;
	private TextView sumView = null;
	private EditText phoneEdit = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public FragmentRoutesBookSum() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_routes_booksum, container, false);
		routesDetail = (RoutesDetailEntity) getArguments().getSerializable("Object");
		((TextView) rootView.findViewById(R.id.booksum_name)).setText(routesDetail.getName());
		((TextView) rootView.findViewById(R.id.booksum_price)).setText(
				"共：" + routesDetail.getTourPrice() + routesDetail.getPriceUnit());
		dateView = (TextView) rootView.findViewById(R.id.booksum_date);
		countView = (TextView) rootView.findViewById(R.id.booksum_count);
		sumView = (TextView) rootView.findViewById(R.id.booksum_sum);
		phoneEdit = (EditText) rootView.findViewById(R.id.booksum_phone);
		int[] clickIds = {R.id.booksum_back, R.id.booksum_date_layout, R.id.booksum_minus, R.id.booksum_plus,
				R.id.booksum_submit};
		for (int clickId : clickIds)
			rootView.findViewById(clickId).setOnClickListener(this);
		refreshSum();
		return rootView;
	}

	void refreshDate() {
		dateView.setText(dateFormat.format(selectedDate));
	}

	private void refreshSum() {
		countView.setText(String.valueOf(peopleCount));
		sumView.setText("定金：￥" + routesDetail.getSubscription() * peopleCount);
	}

	private void showTip(String message, MyDialog.MyDialogListener listener) {
		tipDialog = new MyDialog(getActivity(), message, getString(R.string.mydialog_queding), null, listener);
		tipDialog.show();
	}

	/**
	 * The deposit is the route's subscription per person; RoutesBookDetail reads the order as
	 * name, phone, people and date.
	 */
	private void submit() {
		String phoneNo = phoneEdit.getText().toString().trim();
		if (selectedDate == null) {
			showTip("请选择出行日期", new RoutesBookSumDialogListener(this));
		} else if (phoneNo.length() != 11 || !InputCheckout.isNumeric(phoneNo)) {
			showTip("请输入正确的手机号码", new RoutesBookSumCancelListener(this));
		} else {
			Intent intent = new Intent(getActivity(), RoutesBookDetail.class);
			intent.putExtra("lineId", routesDetail.getId());
			intent.putExtra("prePrice", routesDetail.getSubscription() * peopleCount);
			intent.putExtra("routesBookInfo", new String[] {routesDetail.getName(), phoneNo,
					String.valueOf(peopleCount), dateFormat.format(selectedDate)});
			intent.putExtra("routesBookTitle", new String[] {"线路：", "联系电话：", "出行人数：", "出行日期："});
			startActivity(intent);
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booksum_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.booksum_date_layout:
			RoutesCalendarDailog calendarDialog = new RoutesCalendarDailog(getActivity(), R.style.MyDialog, 0,
					selectedDate);
			calendarDialog.setClickListener(new RoutesBookSumDateListener(this, calendarDialog));
			calendarDialog.show();
			break;
		case R.id.booksum_minus:
			if (peopleCount > 1)
				peopleCount--;
			refreshSum();
			break;
		case R.id.booksum_plus:
			peopleCount++;
			refreshSum();
			break;
		case R.id.booksum_submit:
			submit();
			break;
		}
	}
}
