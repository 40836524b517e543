/*
 * Shows one must-go scenic spot. onCreate takes the spot from the launching Intent, wires the
 * action and close buttons, and starts a background thread. The Handler's message then brings
 * control back to initViews, which fills the name, size, summary, ticket block, header image,
 * sub-spot list and video grid. Pictures come from local files under a folder that getPath builds
 * from GlobalVar's storage root and region. Choosing to download opens a dialog whose OK button
 * adds a DownloadGuideFragment carrying the ids from querySubSpotIds and then finishes the
 * activity.
 */
package com.jf.andaotong.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.entity.TicketInfo;
import com.jf.andaotong.map.BaiduMapCoordinateHelper;
import com.jf.andaotong.map.Point;
import com.jf.andaotong.util.BitmapUtil;
import com.jf.andaotong.util.NetUtil;
import com.jf.andaotong.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MustGoSpotDetailAct extends FragmentActivity {
	/**
	 * The spot being shown. onCreate starts it as an empty MustGoSpot and replaces it from the
	 * Intent extras, and every later method reads from it.
	 */
	MustGoSpot spot;
	/**
	 * Not assigned anywhere in this class; while it is null, showTicketInfo leaves the ticket
	 * block hidden.
	 */
	TicketInfo ticketInfo;
	private View detailView;
	private RelativeLayout ticketLayout, originalPriceLayout, discountLayout, noDiscountLayout;
	private LinearLayout summaryLayout, paragraphLayout;
	private TextView favorablePriceView, ticketPriceView, scenicNameView, leadBookingView,
			freeDaysView;
	/**
	 * Static, so one value is shared by every instance; onResume sets it back to false.
	 */
	public static  boolean isClick = false;  
	
	/**
	 * Reassigned for each sub-spot in addSpotItems, so it ends up holding the last item's circle
	 * bitmap, which onDestroy may recycle.
	 */
	private Bitmap circleBitmap;
	/**
	 * Never assigned here, so it is the null fallback that getPictureImage passes to
	 * loadRoundedBitmap.
	 */
	private Bitmap spotBitmap = null;
	private Bitmap guideBitmap;
	private RelativeLayout introLayout;
	/**
	 * Set as a side effect by every getPath call, so it holds the last path built.
	 */
	private String path;
	Resources resources;
	AdtAlertDialog dialog;

	Fragment fragment = null;
	/**
	 * Filled by onCreate from the database query when the Intent carries a SpotId; the spot shown
	 * is its first element.
	 */
	public  ArrayList spotslist = new ArrayList();
	RelativeLayout contentLayout;
	View progressView;
	
	TextView actionButton;

	
	/**
	 * Returns the decoded file, rounded when radius is positive, or defaultBitmap as given when no
	 * file exists at path. A decode exception is logged and yields null rather than the default.
	 * Both callers here pass radius 0, so they get the plain decoded image.
	 */
	private Bitmap loadRoundedBitmap(Bitmap defaultBitmap, int radius, String path) {
		Bitmap bitmap = null;
		if (Utilities.isFileExist(path)) {
			try {
				bitmap = BitmapFactory.decodeFile(path);
				if (radius > 0 && bitmap != null) {
					bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, radius, 0, 0, true, true,
							false, false);
				}
			} catch (Exception e) {

				Log.v("img", e.getMessage());
				bitmap = null;
			}
		} else {
			bitmap = defaultBitmap;
		}
		return bitmap;
	}
	
	
	
	/**
	 * 加载分景区
	 */
	private void addSpotItems(View layout, List spots) {
		// Each sub-spot view is added to the layout passed in, not to spots_layout; spots_layout
		// is only switched visible when the list has at least one entry.
		RelativeLayout linearLayout = (RelativeLayout) layout.findViewById(R.id.spots_layout);
		if (spots.size() > 0)
			linearLayout.setVisibility(View.VISIBLE);
		LinearLayout[] linearLayouts = new LinearLayout[spots.size()];
		for (int i = 0; i < spots.size(); i++) {
			linearLayouts[i] = new LinearLayout(getApplicationContext());
			View spotLayout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_spot_fragment, null);
			LinearLayout items = (LinearLayout) spotLayout.findViewById(R.id.spot_item);
			// The tag records the item's index in spots.
			items.setTag(i);
			TextView nameView = (TextView) items.findViewById(R.id.spot_name);
			TextView desc = (TextView) items.findViewById(R.id.spot_desc);
			ImageView spotImage = (ImageView) items.findViewById(R.id.spot_image);
			ImageView spotReMen = (ImageView) items.findViewById(R.id.spot_tip);
			// The circular 50 by 50 icon is built from the spot's icon file in the "images" folder
			// of the region path.
			circleBitmap = BitmapUtil.getCircleBitmap(
					getPath(((MustGoSpot) spots.get(i)).getIcon(), "images"), 50, 50);
			spotImage.setImageBitmap(circleBitmap);
			// The badge shows only when getSpotReMen() is below 100: a value of 99 shows it, while
			// 100 leaves it as the layout defines.
			if (((MustGoSpot) spots.get(i)).getSpotReMen() < 100) {
				spotReMen.setVisibility(View.VISIBLE);
			}
			nameView.setText(((MustGoSpot) spots.get(i)).getName());
			desc.setText(((MustGoSpot) spots.get(i)).getSpring());

			linearLayouts[i] = items;
			linearLayouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			((ViewGroup) layout).addView(linearLayouts[i]);
		}
	}

	/**
	 * 加载视频
	 */
	private void addVideoItems(List list, TableLayout tableLayout) {
		// Each entry of list is cast to MustGoSpot, and one inflated item per video is placed into
		// the table.
		for (Object obj : list) {
			View vedioLayout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_vedios_fragment, null);
			ImageView video = (ImageView) vedioLayout.findViewById(R.id.vide_url);
			// The online URL rides on the view's tag, so the listener reads it back from the
			// clicked view.
			video.setTag(((MustGoSpot) obj).getUrlvideo());
			video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = (String) v.getTag();
					VideoUtils.playOnlineVideo(url, getApplicationContext());
				}
			});
			ImageView guide = (ImageView) vedioLayout.findViewById(R.id.vide_image);
			// The picture comes from the "guide" folder. With radius 0 it is shown unrounded, or
			// guideBitmap is used when the file is missing.
			guide.setTag(getPath(((MustGoSpot) obj).getPicture(), "guide"));
			guide.setImageBitmap(loadRoundedBitmap(guideBitmap, 0, getPath(
					((MustGoSpot) obj).getPicture(), "guide")));
			TextView videoName = (TextView) vedioLayout.findViewById(R.id.vide_name);
			videoName.setText(((MustGoSpot) obj).getVideoname());
			TextView videoTime = (TextView) vedioLayout.findViewById(R.id.vide_time);
			int time = ((MustGoSpot) obj).getVdeotime();
			// The duration is in milliseconds. The first field is whole minutes within the hour
			// and the second is whole seconds within the minute, each padded to two digits. For
			// 125000 ms, 125000 % 3600000 / 60000 = 2 and 125000 % 60000 / 1000 = 5, giving
			// "02:05". Whole hours drop out, so 3725000 ms also shows "02:05".
			int hour = time % (1000 * 60 * 60) / (1000 * 60);
			int minute = time % (1000 * 60) / 1000;
			String hourString = "";
			String minuteString = "";
			if (hour < 10) {
				hourString = "0" + hour;
			} else {
				hourString = "" + hour;
			}
			if (minute < 10) {
				minuteString = "0" + minute;
			} else {
				minuteString = "" + minute;
			}
			videoTime.setText(hourString + ":" + minuteString);

			// Only the first three rows take two videos each. With 0 children, getChildAt(-1)
			// returns null, so a row is started. Once three rows are full, every later video gets its
			// own row: videos 1–6 fill rows 1–3, and videos 7 and 8 go to rows 4 and 5.
			int lastRow = tableLayout.getChildCount();

			// two videos per row: fill the last row if it still has room
			if (lastRow >= 0 && lastRow <= 3) {
				TableRow tr = (TableRow) tableLayout.getChildAt(lastRow - 1);
				if (tr == null || tr.getChildCount() > 1) {
					tr = new TableRow(getApplicationContext());
					tr.addView(vedioLayout);
					tableLayout.addView(tr);
				} else {
					tr.addView(vedioLayout);
				}
			} else {
				TableRow tr = new TableRow(getApplicationContext());
				tr.addView(vedioLayout);
				tableLayout.addView(tr);
			}
		}

	}
	
	
	void showSpotChoiceDialog(final String[] message) {
		// OK starts the guide download and closes this activity; cancel only dismisses the dialog.
		dialog = new AdtAlertDialog(this, R.style.MyDialogStyle, new AdtAlertDialog.ICustomDialog() {
			
			@Override
			public void onClickOk() {
				// The fragment is kept in the field and added into the action_bar container rather
				// than replacing the content.
				fragment = new DownloadGuideFragment();
				Bundle bundle = new Bundle();
				// A spot without sub-spots hands on an empty list and its own id.
				String[] subSpotIds = querySubSpotIds(spot.getSpotId());
				bundle.putStringArrayList("SpotIds", new ArrayList<String>(
						Arrays.asList(subSpotIds != null ? subSpotIds : new String[0])));
				bundle.putString("ScenicSpotId", spot.getSpotId());
				bundle.putString("ZipUrl", spot.getUrlDownload());
				bundle.putBoolean("OneClick", false);
				fragment.setArguments(bundle);
				MustGoSpotDetailAct.this.getSupportFragmentManager().beginTransaction()
						.add(R.id.action_bar, fragment).commit();
				dialog.dismiss();		
				finish();
			}
			
			@Override
			public void onClickCancle() {
				dialog.dismiss();
			}
		});
		dialog.setOkString(resources.getString(R.string.dialog_download));
		dialog.setCancleString(resources.getString(R.string.dialog_cancle));

		// The note uses the Wi-Fi prompt when Wi-Fi is connected and the general prompt otherwise.
		if(NetUtil.isWifiConected(getApplicationContext())) {
			dialog.setNoteString(resources.getString(R.string.dialog_prompt_wifi));
		}else {
			dialog.setNoteString(resources.getString(R.string.dialog_prompt));
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/**
	 * Runs from the Handler after the background work posts its message, so spot must already be
	 * set. It looks up views and fills text, then builds the summary, ticket block, header image,
	 * sub-spot items and video table in that order.
	 */
	final void initViews() {
		RelativeLayout netRuleButton = (RelativeLayout) findViewById(R.id.net_rule);
		ImageView detailImage = (ImageView) findViewById(R.id.detail_image);
		TextView detailName = (TextView) findViewById(R.id.detail_name);
		LinearLayout videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		TextView detailSize = (TextView) findViewById(R.id.video_size);
		LinearLayout videosLayout = (LinearLayout) findViewById(R.id.videos_layout);
		detailView = findViewById(R.id.video_detail_each_detail);
		ticketLayout = (RelativeLayout) detailView.findViewById(R.id.ticket_info);
		originalPriceLayout = (RelativeLayout) detailView
				.findViewById(R.id.original_price_layout);
		discountLayout = (RelativeLayout) detailView.findViewById(R.id.discount_layout);
		noDiscountLayout = (RelativeLayout) detailView.findViewById(R.id.no_discount_layout);
		favorablePriceView = (TextView) detailView.findViewById(R.id.discount_price);
		ticketPriceView = (TextView) detailView.findViewById(R.id.no_discount_price);
		scenicNameView = (TextView) detailView.findViewById(R.id.scenic_name);
		leadBookingView = (TextView) detailView.findViewById(R.id.lead_booking);
		freeDaysView = (TextView) detailView.findViewById(R.id.free_days);

		TextView briefIntro = (TextView) detailView.findViewById(R.id.video_intro_brief);
		TextView spotsNum = (TextView) detailView.findViewById(R.id.video_spots_num);

		introLayout = (RelativeLayout) detailView.findViewById(R.id.action_intro);
		summaryLayout = (LinearLayout) detailView.findViewById(R.id.summary_layout);
		paragraphLayout = (LinearLayout) detailView.findViewById(R.id.paragraph_layout);
		TableLayout vedioLayout = (TableLayout) detailView.findViewById(R.id.vedios_fragment);
		/*
		 * 初始化票价信息
		 */
		ticketLayout.setVisibility(View.GONE);
		// The packet size is followed by "M", so a size of 12 shows as "12M".
		detailSize.setText(spot.getPacketSize().toString() + "M");
		detailName.setText(spot.getName());
		briefIntro.setText(spot.getBrief());
		spotsNum.setText(spot.getSpring());
		/*
		 * 摘要
		 */
		fillSummary();

		/*
		 * 票价
		 */
		showTicketInfo();

		getPictureImage(spot.getSpotId(), detailImage);
		
		try {
			// Sub-spot items are loaded only for a spot of type "分景区", while videos of type "视频"
			// are queried for every spot. A failure in either query is printed, and the listener
			// setup below still runs.
			if (spot.getSpotType().equals("分景区")) {// 获取分景区
				addSpotItems(videosLayout, Entities.getInstance(getApplicationContext())
						.queryMustGoSpotBelongToInfos(spot.getSpotId()));
			}
			// 获取视频
			addVideoItems(
					Entities.getInstance(getApplicationContext()).queryMustGoSpotVideos(
							spot.getSpotId(), "视频"), vedioLayout);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		netRuleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment netFragment = new MustGoNetFragment();
				netFragment.setArguments(new Bundle());
				// Each click replaces content_layout and pushes a back-stack entry, so Back
				// returns to the detail view.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_layout, netFragment, "MustGoNetFragment")
						.addToBackStack(null).commit();
			}
		});

		// The download row is clickable only when the spot has a download URL; an empty string
		// hides the whole row.
		String zippath = spot.getUrlDownload();
		if (!zippath.isEmpty() && zippath.length() > 0) {
			videoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sub-spot ids are queried again on each click.
					showSpotChoiceDialog(querySubSpotIds(spot.getSpotId()));
				}
			});
		} else {
			videoLayout.setVisibility(View.GONE);
		}
		introLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment introFragment = new MustGoSpotIntroFragment();
				introFragment.setArguments(new Bundle());
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_layout, introFragment, "MustGoSpotIntroFragment")
						.addToBackStack(null).commit();
			}
		});
	}
	
	
	
	/**
	 * Returns the spotId of every "子景区" row whose id contains spotId anywhere, in cursor order. It
	 * returns null when no row matches or the query fails. The query runs while holding
	 * DBOpenHelper.dbFlag, so other code locking that object waits.
	 */
	final String[] querySubSpotIds(String spotId) {
		String[] spotIds = null;
		synchronized (DBOpenHelper.dbFlag) {
			Cursor cursor = null;
			try {

				String sql = "SELECT spotId FROM scenespots WHERE spotId LIKE ? and spotType = '子景区'";

				cursor = DBOpenHelper.getReadDatabase().rawQuery(sql,
						new String[] { "%" + spotId + "%" });
				// The array is sized from getCount before reading, so each of the len rows fills
				// one slot.
				int len = cursor.getCount();
				if (len != 0) {
					if (cursor.moveToFirst()) {
						spotIds = new String[len];
						for (int i = 0; i < len; i++) {
							String id = cursor.getString(cursor.getColumnIndex("spotId"));
							spotIds[i] = id;
							cursor.moveToNext();
						}
						// Closed here on success; the finally block closes the cursor only when a
						// failure left it open.
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return spotIds;
	}
	
	
	/**
	 * Expects comma-separated "longitude,latitude,type". The first character of the third field
	 * picks the conversion: "1" converts from WGS84, "3" from GCJ-02, and anything else keeps the
	 * raw point. For "116.4,39.9,1" the helper receives latitude 39.9 and longitude 116.4. Fewer
	 * than three fields or a non-numeric value throws.
	 */
	final Point parsePoint(String customPoint) {
		String[] ponits = customPoint.split(",");
		double latitude = Double.parseDouble(ponits[1]);
		double longitude = Double.parseDouble(ponits[0]);
		Point point = new Point(longitude, latitude);
		String coorType = ponits[2].substring(0, 1);
		if (coorType.equals("1")) {// wgs84
			point = BaiduMapCoordinateHelper.wgs84ToBd(latitude, longitude);
		} else if (coorType.equals("3")) {// gcj02
			point = BaiduMapCoordinateHelper.gcjToBd(latitude, longitude);
		}
		return point;
	}
	
	/**
	 * 票务
	 */
	private void showTicketInfo() {
		// 显示票务信息
		if (ticketInfo != null) {
			ticketLayout.setVisibility(View.VISIBLE);
			scenicNameView.setText(ticketInfo.getScenicName());
			int leadBooking = ticketInfo.getLeadBooking(); // 提前预定时间
			int freeDays = ticketInfo.getFreeDays(); // 可获赠票天数
			// Price type 3 shows the booking-by-name text instead of any lead time.
			if (ticketInfo.getPriceType() != 3) {
				// leadBooking is in hours. At 24 or more it shows whole days, so 50 gives 50 / 24
				// = 2 days. From 1 to 23 it shows that many hours, 0 shows the no-booking text,
				// and a negative value shows the window-purchase text.
				if (leadBooking >= 24) {
					int dayTime = leadBooking / 24;
					leadBookingView.setText(resources.getString(R.string.lead_booking) + dayTime
							+ resources.getString(R.string.day_lead));
				} else if (24 > leadBooking && leadBooking >= 0) {

					// For 0 to 23 hours, leadBooking % 24 equals leadBooking, so hourTime is
					// simply the hour count.
					int hourTime = leadBooking % 24 > 0 ? (leadBooking % 24) : 0;
					if (hourTime > 0) {
						leadBookingView.setText(resources.getString(R.string.lead_booking)
								+ hourTime + resources.getString(R.string.hour_lead));
					} else {
						leadBookingView.setText(resources.getString(R.string.lead_no_booking));
					}
				} else {
					leadBookingView.setText("直接窗口购买");

				}
			} else {
				leadBookingView.setText(resources.getString(R.string.lead_booking_by_name));
			}
			// A positive freeDays shows the free-ticket line; zero or less hides it.
			if (freeDays > 0) {
				freeDaysView.setText(resources.getString(R.string.free_days) + freeDays
						+ resources.getString(R.string.group_tickets_day));
			} else {
				freeDaysView.setVisibility(View.GONE);
			}

			// 判断是否有门票优惠
			if (ticketInfo.getFavorablePrice().trim().equals("0")
					|| ticketInfo.getFavorablePrice().trim().equals("")
					|| ticketInfo.getFavorablePrice().isEmpty()) {// 没有优惠价格
				// A favorable price of "0", empty or only whitespace counts as no discount, and
				// only the no-discount layout is shown.
				discountLayout.setVisibility(View.GONE);
				originalPriceLayout.setVisibility(View.GONE);
				noDiscountLayout.setVisibility(View.VISIBLE);
			} else {
				// With a discount, the favorable price is shown and the ticket price gets the
				// strike-through flag added to its paint.
				favorablePriceView.setText(ticketInfo.getFavorablePrice());
				ticketPriceView.setText(ticketInfo.getTicketPrice());
				ticketPriceView.getPaint().setFlags(
						ticketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}

	/**
	 * 摘要
	 */
	private void fillSummary() {
		// A null summary hides the whole section.
		if (spot.getSummer() != null) {
			String summaryStr = spot.getSummer();
			// CRLF pairs are removed, then each piece between "<p>" markers becomes its own
			// paragraph view. For example, "<p>a<p>b" splits into "", "a" and "b", so a leading
			// marker adds an empty first paragraph.
			summaryStr = summaryStr.replaceAll("\r\n", "");
			String[] paragraphs = summaryStr.split("<p>");
			for (int i = 0; i < paragraphs.length; i++) {
				View paragraphView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.paragraph_layout, null);
				TextView paragraph = (TextView) paragraphView.findViewById(R.id.paragraph_content);
				paragraph.setText(paragraphs[i]);
				paragraphLayout.addView(paragraphView);
			}
			summaryLayout.setVisibility(View.VISIBLE);
		} else {
			summaryLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取图片的本地文件路径
	 */
	public String getPath(String fileName, String dir) {
		// Builds sdcardroot/adtapp/province/city/dir/fileName from GlobalVar's region, so dir
		// "images" gives a path ending in /images/ plus the file name.
		path = GlobalVar.sdcardroot + File.separator + "adtapp" + File.separator
				+ GlobalVar.regionDoc.getProvinceFolder() + File.separator
				+ GlobalVar.regionDoc.getCityFolder() + File.separator + dir + File.separator
				+ fileName;
		return path;
	}

	/**
	 * Looks up the spot's image file name, tags the view with its local path and shows the file.
	 * If the lookup throws, the error is printed and the view keeps its current image.
	 */
	public void getPictureImage(String spotId, ImageView detailImage) {
		try {
			String spotImage = Entities.getInstance(getApplicationContext()).queryMustGoSpotImage(
					spotId);
			String path = getPath(spotImage, "images");
		    detailImage.setTag(path);
		    detailImage.setImageBitmap(loadRoundedBitmap(spotBitmap, 0, path));
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_video);
		spot = new MustGoSpot();
		resources = getApplicationContext().getResources();
		// Without extras, spot stays an empty MustGoSpot. A SpotId extra takes precedence and the
		// first query result is shown; otherwise the serialized spot under "Object" is used, as
		// MustGoSpotMoreListFm sends it.
		if (MustGoSpotDetailAct.this.getIntent().getExtras() != null) {
			if (MustGoSpotDetailAct.this.getIntent().getExtras().getString("SpotId") != null) {
				try {
					spotslist = (ArrayList)Entities.getInstance(getApplicationContext()).queryMustGoSpotInfos(MustGoSpotDetailAct.this.getIntent().getExtras().getString("SpotId"));
					// An empty result makes get(0) throw; the error is printed and the empty spot
					// remains.
					spot = (MustGoSpot) spotslist.get(0);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}else {
				spot = (MustGoSpot) MustGoSpotDetailAct.this.getIntent().getExtras()
						.getSerializable("Object");
			}
			
		}
		
		contentLayout = (RelativeLayout)findViewById(R.id.content_layout);
		progressView = findViewById(R.id.zoom_in_progress_display);
		actionButton = (TextView) findViewById(R.id.action_button);
		RelativeLayout closeButton = (RelativeLayout)findViewById(R.id.close_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A downloaded file in the "videos" folder plays offline. Otherwise the
				// comma-separated getUril value is split and the download dialog opens.
				boolean flag = Utilities.isFileExist(getPath(spot.getVideo(), "videos"));
				if (flag) {
					VideoUtils.playOfflineVideo(getPath(spot.getVideo(), "videos"),
							getApplicationContext());
				} else {
					String[] vedios = spot.getUril().split(",");
					showSpotChoiceDialog(vedios);
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The zoom animation and the ticket fetch run off the main thread. TicketFetchThread's
		// message, 10 with ticketInfo or 20 without, brings initViews back onto the main thread.
		new Thread() {
			public void run() {
				ZoomAnimUtil.zoomInWithProgress(contentLayout, progressView, spot.getSpotId());
				new TicketFetchThread(MustGoSpotDetailAct.this).run();
			};
		}.start();
		
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. It calls
	 * initViews for every message, whatever its what code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			initViews();
		};
	};
	
	@Override
	protected void onDestroy() {
		// Checks circleBitmap, then guideBitmap, then spotBitmap, and recycles the first one found
		// still live.
		if (circleBitmap != null && !circleBitmap.isRecycled()) {
			circleBitmap.recycle();
		} else if (guideBitmap != null && !guideBitmap.isRecycled()) {
			guideBitmap.recycle();
		} else if (spotBitmap != null && !spotBitmap.isRecycled()) {
			spotBitmap.recycle();
		}
		super.onDestroy();
	}
	@Override
    protected void onResume() {
      
      super.onResume();
      isClick = false;

    }
}
