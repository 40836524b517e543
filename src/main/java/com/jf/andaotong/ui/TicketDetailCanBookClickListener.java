/*
 * Maps button clicks on the ticket booking fragment to actions: picking tourists from the local
 * database, choosing a date or seat through dialogs, switching page states, calling the spot's
 * phone, submitting, and reloading details. The dialog result listeners receive this object and
 * reach the fragment through its fragment field. Each result is therefore written back to the
 * fragment that opened the dialog.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.PostPhoneNoThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One listener serves several buttons: clickType picks the action (1 to 10), and any other
 * value does nothing.
 */
class TicketDetailCanBookClickListener implements  View.OnClickListener {
	int clickType = 0;
	final Fragment_Ticket_Detail_CanBook_Sum fragment;
	

	public TicketDetailCanBookClickListener(Fragment_Ticket_Detail_CanBook_Sum fragment,int clickType)
	{
		this.fragment =  fragment;
		this.clickType = 0;
		this.clickType = clickType;
	}

	public void onClick(View view) {
		switch (this.clickType) {
		case 1:
			// Each tourist row becomes a map with the keys name and id, where id comes from the
			// papersId column; a missing column leaves its key out.
			ArrayList touristList = new ArrayList();
			// Holding DBOpenHelper.dbFlag keeps this query from running at the same time as other
			// code that locks the same object.
			synchronized (DBOpenHelper.dbFlag) {
				Cursor cursor = null;
				try {
					cursor = DBOpenHelper.getWriteDatabase()
							.rawQuery("SELECT * FROM touristInfos ", null);
				
					while (cursor.moveToNext()) {

						HashMap tourist = new HashMap();
						int nameIndex = cursor.getColumnIndex("name");
						if (nameIndex >= 0) {
							tourist.put("name", cursor.getString(nameIndex));
						}
						int idIndex = cursor.getColumnIndex("papersId");
						if (idIndex >= 0) {
							tourist.put("id", cursor.getString(idIndex));
						}
						touristList.add(tourist);
					}
					cursor.close();
				} catch (Exception e) {
					// On failure the dialog still opens with whatever rows were read, possibly
					// none.
					e.printStackTrace();
				} finally {
					// Closes the cursor when an exception stopped the loop before the explicit
					// close.
					if (null != cursor && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			// The dialog gets all stored tourists plus the current selection; its result goes to
			// AddTouristResultListener, which also dismisses it.
			Add_Tourist_Dialog add_Tourist_Dialog = new Add_Tourist_Dialog(fragment.getActivity(),
					touristList,
					fragment.selectedTourists, R.style.MyDialog);
			add_Tourist_Dialog
					.setAddTouristListener(new AddTouristResultListener(
							this, add_Tourist_Dialog));
			add_Tourist_Dialog.show();

			break;
		case 2:
			// The calendar's mode argument is 1 when GlobalVar._advanceDays is positive and 0
			// otherwise.
			if (GlobalVar._advanceDays > 0) {
				fragment.calendarDialog = new CalendarDailog(fragment.getActivity(),
						1, fragment.scenicDetail, fragment.detailType,
						R.style.MyDialog);
			} else {
				fragment.calendarDialog = new CalendarDailog(fragment.getActivity(),
						0, fragment.scenicDetail, fragment.detailType,
						R.style.MyDialog);
			}
			// The new dialog replaces fragment.calendarDialog, which CalendarDateSelectListener
			// dismisses after a date is picked.
			fragment.calendarDialog
					.setClickListener(new CalendarDateSelectListener(this));
			fragment.calendarDialog.show();
			break;
		case 3:
			fragment.getFragmentManager().popBackStack();
			break;
		case 4:
			// The total price is reset to 0 before moving to page state 2.
			fragment.totalPrice = 0;
			fragment.pageState = 2;
			fragment.updatePage();
			break;
		case 5:
			fragment.pageState = 1;
			fragment.updatePage();
			break;
		case 6:
			fragment.pageState = 0;
			fragment.updatePage();
			break;
		case 7:
			// Needs a non-empty dateWeek and at least one seat. Because the date check comes
			// first, when both are missing only the choose-date tip shows.
			if (fragment.seatDetails.size() > 0 && !fragment.dateWeek.isEmpty()) {
				fragment.chooseSeatDialog = new ChooseSeatDialog(fragment
						.getActivity(), fragment.seatDetails,
						fragment.seatIndex, R.style.MyDialog);
				fragment.chooseSeatDialog
						.setChooseSeatListener(new ChooseSeatResultListener(
								this));
				fragment.chooseSeatDialog.show();
			} else if (fragment.dateWeek.isEmpty()) {
				GlobalVar.showToast(fragment.getActivity(),
				fragment.chooseDateTip);
			} else if (fragment.seatDetails.size() <= 0)
				GlobalVar.showToast(fragment.getActivity(),fragment.noSeatTip);
			break;
		case 8:
			// The number is trimmed; if it is empty, control falls through to the free-phone toast
			// below.
			String phoneNo = fragment.scenicDetail.getPhoneNumber().trim()
					.toString();
			if (phoneNo.length() > 0) {
				// Before dialing, the encrypted device id, spot id, name, number and a reserType
				// are posted on a background thread. reserType is 3 for Entertainment, 2 for
				// ScenicTicket and left out otherwise.
				List pairs = new ArrayList();
				NameValuePair nameValuePair = new BasicNameValuePair(
						"imei", Encryption.Encrypt(GlobalVar.deviceId));
				pairs.add(nameValuePair);
				nameValuePair = new BasicNameValuePair("keyId",
						fragment.scenicDetail.getSpotId());
				pairs.add(nameValuePair);
				nameValuePair = new BasicNameValuePair("name",
						fragment.scenicDetail.getScenicName());
				pairs.add(nameValuePair);
				nameValuePair = new BasicNameValuePair("phoneNumber",
						phoneNo);
				pairs.add(nameValuePair);
				if (fragment.detailType.equals("Entertainment")) {
					nameValuePair = new BasicNameValuePair("reserType", "3");
					pairs.add(nameValuePair);
				} else if(fragment.detailType.equals("ScenicTicket")) {
					nameValuePair = new BasicNameValuePair("reserType", "2");
					pairs.add(nameValuePair);
				}
				PostPhoneNoThread postPhoneNoThread = new PostPhoneNoThread(
						pairs);
				postPhoneNoThread.start();
				Uri uri = Uri.parse("tel:" + phoneNo);
				// The dial action opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent("android.intent.action.DIAL",
						uri);
				fragment.startActivity(intent);
				// This break skips the toast, so the toast is reached only for an empty number.
				break;
			}

			GlobalVar.showToast(fragment.getActivity(),
					fragment.resources.getString(R.string.Free_Phone_No));
			break;
		case 9:
			fragment.submitBooking();
			break;
		case 10:
			fragment.reloadView.setVisibility(View.GONE);
			fragment.progressView.setVisibility(View.VISIBLE);
			// The reload view is hidden and the progress view shown, then a new load thread starts
			// with the stored query ids, the detail type and the spot's price type.
			new TicketDetailLoadThread(fragment,
					fragment.queryKeyId, fragment.queryRegionId, fragment.detailType,
			fragment.scenicDetail.getPriceType()).start();
		default:
		}

	}

}
