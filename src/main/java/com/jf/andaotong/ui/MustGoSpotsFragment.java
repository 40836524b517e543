/*
 * Shows one must-go spot as a card: the spot is taken from MustGoSpots.spotslist at the index
 * passed in the "num" argument, and its picture, name and hot marker fill the layout. Clicks on
 * the five card views all come back to onClick, which starts the video player, a map route, a
 * download dialog or the detail screen. onCreate must run before onCreateView and onClick, because
 * it sets spot and resources, which they read. The host activity must implement
 * ReplaceFragemntListener, and the picture bitmap is held until onDestroyView recycles it.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VideoReport;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.map.BaiduMapCoordinateHelper;
import com.jf.andaotong.map.Point;
import com.jf.andaotong.util.BitmapUtil;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.NetUtil;
import com.jf.andaotong.util.ReplaceFragemntListener;
import com.jf.andaotong.videoplayer.VideoplayActivity;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

public class MustGoSpotsFragment extends Fragment implements View.OnClickListener {

	/**
	 * The list element for spotIndex, set in onCreate and read by every click branch and by
	 * onCreateView.
	 */
	MustGoSpot spot = null;
	int spotIndex;
	String picturePath;
	Bitmap bitmap;
	ReplaceFragemntListener fragmentListener;
	AdtAlertDialog alertDialog;

	Resources resources;
	protected CustomApp _app;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** Called when a fragment has been associated with an activity. */
	@Override
	public void onAttach(Activity activity) {
		try {
			// A host that does not implement the interface fails here with a ClassCastException
			// whose message names the activity.
			fragmentListener = (ReplaceFragemntListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReplaceFragemntListener");
		}

		super.onAttach(activity);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.videoplayerview:
			// A null or empty video URL only shows a toast, and no player is started.
			if (spot.getUrl() == null || spot.getUrl().length() <= 0) {
				GlobalVar.showToast(getActivity(),
						resources.getString(R.string.mustgotoitemnovideo));
				break;
			}

			Intent intent = new Intent(v.getContext(), VideoplayActivity.class);
			intent.putExtra("fileurl", spot.getUrl());
			startActivity(intent);
			break;

		case R.id.button_navigation:
			// Only the first entry of the "|"-separated entrance list is routed to, so
			// "a,b,1|c,d,3" navigates to "a,b,1".
			Point spotLocation = parseEntrancePoint(spot.getEntrances()
					.split("\\|")[0]);
			BaiduMapActivity.showRoute(v.getContext(), spot.getName(),
					spotLocation);
			break;

		case R.id.button_download:
			String url = spot.getUrlDownload();
			// A spot with sub-spots offers a download of the sub-spot ids found in the database;
			// otherwise its own id is offered, unless its download URL is empty.
			if (spot.getSubSpot() > 0) {
				String[] ids = querySubSpots(spot.getSpotId());
				showSubSpotDialog(ids);
			} else if (url.isEmpty() && url.length() <= 0) {
				GlobalVar.showToast(getActivity(),
						resources.getString(R.string.uploadnote));

			} else {
				showSubSpotDialog(new String[] { spot.getSpotId() });
			}
			break;

		case R.id.spottext:
			Intent spotTextIntent = new Intent(getActivity(),
					MustGoSpotDetailAct.class);
			// The spot text opens the detail screen without logging a visit, unlike the icon
			// branch below.
			spotTextIntent.putExtra("Object", (Serializable) MustGoSpots.spotslist.get(spotIndex));
			startActivity(spotTextIntent);
			break;

		case R.id.spotIcon:
			// A visit is queued for reporting before the detail screen opens.
			reportSpotVisit(spot.getName(), "文档");
			Intent spotIconIntent = new Intent(getActivity(),
					MustGoSpotDetailAct.class);
			spotIconIntent.putExtra("Object", (Serializable) MustGoSpots.spotslist.get(spotIndex));
			startActivity(spotIconIntent);
			break;

		default:
			break;
		}

	}

	/** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_app = (CustomApp) getActivity().getApplication();

		// Without arguments the fragment shows the first spot in the list.
		spotIndex = getArguments() != null ? getArguments().getInt("num") : 0;
		spot = new MustGoSpot();
		spot = (MustGoSpot) MustGoSpots.spotslist.get(spotIndex);

		resources = getActivity().getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_video_item, container, false);

		ImageView addsubsight_backimage = (ImageView) view
				.findViewById(R.id.addsubsight_backimage);
		TextView addsubsight_truename = (TextView) view
				.findViewById(R.id.addsubsight_truename);

		ImageView button_navigation = (ImageView) view
				.findViewById(R.id.button_navigation);
		ImageView videoplayerview = (ImageView) view
				.findViewById(R.id.videoplayerview);
		ImageView button_download = (ImageView) view
				.findViewById(R.id.button_download);

		TextView spottext = (TextView) view.findViewById(R.id.spottext);

		ImageView spotIcon = (ImageView) view.findViewById(R.id.spotIcon);

		try {
			// The picture is read from <sdcardroot>/adtapp/<province>/<city>/images/<picture>, so
			// the region folders in GlobalVar.regionDoc must be set before the view is built.
			picturePath = GlobalVar.sdcardroot + File.separator + "adtapp"
					+ File.separator
					+ GlobalVar.regionDoc.getProvinceFolder() + File.separator
					+ GlobalVar.regionDoc.getCityFolder() + File.separator
					+ "images" + File.separator + spot.getPicture();

			// Any failure while loading is only printed, and the icon is left without an image.
			bitmap = BitmapUtil.getRoundedCornerBitmap(picturePath, 10, 0, 0,
					true, true, false, false);
			spotIcon.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A ReMen value of 100 or more gets the not-hot background, as the list and the detail
		// mark only the spots below 100 hot.
		if (100 <= spot.getSpotReMen())
			addsubsight_backimage
					.setBackgroundResource(R.drawable.addsubsight_nohot);

		addsubsight_truename.setText(spot.getName());

		// The fragment is the listener for all five views, and onClick tells them apart by view
		// id.
		button_navigation.setOnClickListener(this);
		videoplayerview.setOnClickListener(this);
		button_download.setOnClickListener(this);
		spottext.setOnClickListener(this);
		spotIcon.setOnClickListener(this);

		return view;
	}

	/*
	 * log访问景区日志信息
	 */
	private void reportSpotVisit(String spotName, String type) {
		// The report carries the current time, the current Wi-Fi id and the device position, and
		// it is only added to GlobalVar.sendQueue here, not sent.
		VideoReport vrp = new VideoReport(31, 1, GlobalVar.deviceId,
				"必玩景区", spotName, type, 0, Calendar.getInstance()
						.getTimeInMillis(), WifiAdmin.currentWiFiId,
				GlobalVar.handDevice.getLongitude(),
				GlobalVar.handDevice.getLatitude());
		GlobalVar.sendQueue.add(vrp);
	}

	@Override
	public void onDestroyView() {

		// The isRecycled check keeps a bitmap that was already recycled from being recycled again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		super.onDestroyView();
	}

	private void showSubSpotDialog(String[] subspots) {
		// The dialog's listener gets the ids to download, and the note text warns differently when
		// Wi-Fi is not connected.
		alertDialog = new AdtAlertDialog(getActivity(),
				R.style.Theme_AdtDialog, new SpotsDialogClickListener(this,
						subspots));
		alertDialog.setOkString(resources.getString(R.string.download));
		alertDialog.setCancleString(resources.getString(R.string.no));
		if (NetUtil.isWifiConected(getActivity()))
			alertDialog.setNoteString(resources
					.getString(R.string.subspotnwifi));
		else
			alertDialog.setNoteString(resources
					.getString(R.string.subspotnwarning));
		// A touch outside the dialog does not close it, so the user must pick one of the two
		// buttons.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	private String[] querySubSpots(String spotId) {
		String[] subSpotsId = null;

		// Locking DBOpenHelper.dbFlag makes this read wait for other code that locks the same
		// object while using the database.
		synchronized (DBOpenHelper.dbFlag) {
			Cursor cursor = null;
			try {
				// LIKE with % on both sides matches any spotId that contains the id, so spotId
				// "12" matches "A12-3" and also "120", limited to rows of the fixed sub-spot type.
				cursor = DBOpenHelper.getReadDatabase().rawQuery(
						"SELECT spotId FROM scenespots WHERE " + "spotId"
								+ " LIKE ? and " + "spotType"
								+ " = '" + "子景区" + "'",
						new String[] { "%" + spotId + "%" });
				int index;
				int cnt = cursor.getCount();
				// The result stays null when no row matches; otherwise it holds exactly one id for
				// each row.
				if (cnt > 0 && cursor.moveToFirst()) {
					subSpotsId = new String[cnt];
					for (index = 0; index < cnt; index++) {
						subSpotsId[index] = cursor.getString(cursor
								.getColumnIndex("spotId"));
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This closes the cursor if an exception skipped the close inside the try.
				if (cursor != null && !cursor.isClosed())
					cursor.close();
			}
		}
		return subSpotsId;
	}

	/**
	 * The entrance format is "longitude,latitude,type...". A type starting with "1" is converted
	 * from WGS-84, one starting with "3" from GCJ-02, and any other is used as is. For example,
	 * "114.3,30.5,1" becomes wgs84ToBd(30.5, 114.3). Fewer than three fields throws.
	 */
	private Point parseEntrancePoint(String entrances) {
		String[] values = entrances.split(",");
		String mapType;
		double latitude = Double.parseDouble(values[1]);
		double longitude = Double.parseDouble(values[0]);
		Point dst = new Point(longitude, latitude);
		mapType = values[2].substring(0, 1);
		if (mapType.equals("1")) {
			dst = BaiduMapCoordinateHelper.wgs84ToBd(latitude, longitude);
		} else if (mapType.equals("3")) {
			dst = BaiduMapCoordinateHelper.gcjToBd(latitude, longitude);
		}
		return dst;
	}
}
