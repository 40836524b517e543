/*
 * Shows one merchant's details in an abstract fragment whose subclasses supply the data client,
 * the call receiver and the loading texts and images. onCreateView binds the views and takes a
 * recent stored device position or else starts a Baidu location client. It then either submits a
 * detail task, built with the handler, to a thread pool, or rebuilds the screen from a saved
 * bundle. showMerchantDetail fills the content and swaps the loading view for the content view,
 * while showMerchantDetailLoadingFailed swaps in a failure text that reloads on click.
 * onDestroyView releases bitmaps, location updates, the receiver, the client and the pool.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Coupon;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;
import com.jf.andaotong.entity.MerchantPict;
import com.jf.andaotong.entity.Tip;
import com.jf.andaotong.map.GeographyHelper;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.MerchantDetailGetter;
import com.jf.andaotong.util.MerchantListener;
import com.jf.andaotong.util.ResponseException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class MerchantDetailFragment extends Fragment {
	/**
	 * Called with the saved bundle from onCreateView, and with null from loadMerchantDetail when
	 * no client exists yet.
	 */
	protected abstract MerchantClient initialMerchantClient(Bundle bundle);
	protected abstract MerchantCallReceiver initialMerchantCallReceiver(Merchant merchant);
	protected abstract String getLoadingDes();
	protected abstract String getLoadingFailedDes();
	protected abstract String getLoadingWithConnectEx();
	protected abstract String getLoadingWithConnectTimeoutEx();
	/**
	 * A negative id from either image getter means the service image is left as it is.
	 */
	protected abstract int  getReceptionistServiceImgId();
	protected abstract int  getAgencyServiceImgId();
	
	/**
	 * Passed to the ViewPager, so one picture page is kept on each side of the current one.
	 */
	private final int offscreenPageLimit = 1;
	private final String consumptionFormat = "人均消费：%d元";
	final private String unitKm = "km";
	final private String unitM = "m";
	
	List pageIndicators = null;
	private MerchantClient merchantClient = null;
	private ExecutorService executor = null;
	private MerchantDetailGetter detailGetter = null;
	private Getting detailTask = null;
	private Future detailFuture = null;
	Merchant merchant = null;
	private Map pictBitmaps = null;
	MerchantCallReceiver callReceiver = null;
	
	LocationClient locationClient = null;
	BDLocationListener locationListener = null;
	/**
	 * NaN marks an unknown current position until a stored, saved or located value is assigned;
	 * showDistance does nothing while either is NaN.
	 */
	double curLongitude = Double.NaN;
	double curLatitude = Double.NaN;
	
	Context context = null;
	private View rootView = null;
	private View loadingView = null;
	private View contentView = null;
	private View failedView = null;
	private TextView failedTextView = null;
	private ViewPager picPager = null;
	private TextView nameView = null;
	private TextView consumptionBeginView = null;
	private TextView consumptionView = null;
	private TextView consumptionEndView = null;
	private ImageView serviceImageView = null;
	private TextView starsNameView = null;
	private TextView starsView = null;
	private TextView briefView = null;
	private TextView distanceValueView = null;
	private TextView distanceUnitView = null;
	private RelativeLayout addressLayout = null;
	private TextView addressView = null;
	private RelativeLayout phonesLayout = null;
	private TextView phonesView = null;
	private RelativeLayout couponLayout = null;
	private TextView couponView = null;
	private LinearLayout tipsLayout = null;
	private LinearLayout tipsContainer = null;
	Toast toast = null;
	private LayoutInflater layoutInflater = null;
	//商家事件的监听器
	MerchantListener merchantListener = null;
	
	/**接收商家详细信息加载结果的处理器*/
	@SuppressLint("HandlerLeak")
	private AccessHandler handler = new MerchantDetailLoadHandler(this);

	public MerchantDetailFragment(){
		super();
	}
	
	/**加载商家详细信息*/
	protected void loadMerchantDetail(){
		// Needs onCreateView to have run first, since it uses the views and the executor created
		// there.
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		if(merchantClient == null)
			merchantClient = initialMerchantClient(null);
		// A new task is submitted only when none exists or the last one was cancelled or has
		// finished, so repeated retry clicks during a running load do not start a second one.
		if((detailTask == null)||(detailFuture == null)
			||(detailFuture.isCancelled())||(detailFuture.isDone())){
			detailGetter = new MerchantDetailGetter(merchantClient);
			detailTask = new Getting(detailGetter,handler);
			detailFuture = executor.submit(detailTask);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			layoutInflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_merchant_detail,null);
			context = rootView.getContext();
			
			loadingView = rootView.findViewById(R.id.view_merchant_loading);
			contentView = rootView.findViewById(R.id.view_merchant_content);
			failedView = rootView.findViewById(R.id.view_merchant_failed);
			picPager = (ViewPager) rootView.findViewById(R.id.pager_pict);
			nameView = (TextView) rootView.findViewById(R.id.txt_merchant_name);
			consumptionBeginView = (TextView) rootView.findViewById(R.id.txt_consumption_begin);
			consumptionView = (TextView) rootView.findViewById(R.id.txt_consumption);
			consumptionEndView = (TextView) rootView.findViewById(R.id.txt_consumption_end);
			serviceImageView = (ImageView) rootView.findViewById(R.id.img_agency_service);
			starsNameView = (TextView) rootView.findViewById(R.id.txt_stars_name);
			starsView = (TextView) rootView.findViewById(R.id.txt_stars);
			briefView = (TextView) rootView.findViewById(R.id.txt_merchant_brief);
			distanceValueView = (TextView) rootView.findViewById(R.id.txt_distance_value);
			distanceUnitView = (TextView) rootView.findViewById(R.id.txt_distance_unit);
			addressLayout = (RelativeLayout) rootView.findViewById(R.id.layout_address);
			addressView = (TextView) rootView.findViewById(R.id.txt_address);
			phonesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_phones);
			phonesView = (TextView) rootView.findViewById(R.id.txt_phones);
			couponLayout = (RelativeLayout) rootView.findViewById(R.id.layout_promotion);
			couponView = (TextView) rootView.findViewById(R.id.txt_promotion);
			tipsLayout = (LinearLayout) rootView.findViewById(R.id.layout_tips);
			tipsContainer = (LinearLayout) rootView.findViewById(R.id.container_tips);
			
			// Both texts come from the subclass; the failure text is underlined, and clicking it
			// reloads through the listener.
			TextView txtLoading = (TextView) loadingView.findViewById(R.id.txt_loading_des);
			txtLoading.setText(getLoadingDes());
			failedTextView = (TextView) failedView.findViewById(R.id.txt_fault_des);
			failedTextView.setText(Html.fromHtml("<u>" +
					getLoadingFailedDes() + "</u>"));
			failedTextView.setOnClickListener(new ReloadDetailClickListener(this));
			
			//地址 电话 优惠券点击转向
			addressLayout.setOnClickListener(new RouteClickListener(this));
			phonesLayout.setOnClickListener(new CallMerchantClickListener(this));
			couponLayout.setOnClickListener(new CouponClickListener(this));
			
			// Placeholder until showDistance has both positions.
			distanceValueView.setText("…");
			
			long currentTime = System.currentTimeMillis();
			// The stored device position is used only if it was recorded within the last 180000
			// ms, which is three minutes.
			if(currentTime - GlobalVar.currentLocaTime <= 3*60*1000){
				double longitude = GlobalVar.handDevice.getLongitude();
				double latitude = GlobalVar.handDevice.getLatitude();
				// The first check rejects NaN and out-of-range values. The second rejects any
				// coordinate whose log10 is NaN or not above -300, which drops zero, negative
				// values and positive ones at or below 1e-300, so only positive longitude and
				// latitude are copied.
				if((Double.isNaN(longitude)||Double.isNaN(latitude))
					||(longitude < -180 || longitude > 180)
					||(latitude < -90 || latitude > 90)
				){}else if(!(Math.log10(longitude) > -300)||!(Math.log10(latitude) > -300)){}
				else {
					curLongitude = longitude;
					curLatitude = latitude;
				}
			}
			
			// Without a usable stored position, a location client with bd09ll coordinates, GPS on
			// and the listener registered is started here; onDestroyView stops it.
			if(Double.isNaN(curLongitude)||Double.isNaN(curLatitude)){
				locationListener = new MerchantLocationListener(this);
				LocationClientOption clientOption = new LocationClientOption();
				clientOption.setCoorType("bd09ll");
				clientOption.setLocationMode(LocationMode.Battery_Saving);
				clientOption.setOpenGps(true);
				clientOption.setPoiExtraInfo(true);
				clientOption.setPoiNumber(1);
				clientOption.setScanSpan(1);
				locationClient = new LocationClient(context);
				locationClient.setLocOption(clientOption);
				locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
				locationClient.registerLocationListener(locationListener);
				locationClient.start();
			}

			merchantClient = initialMerchantClient(savedInstanceState);
			executor = Executors.newCachedThreadPool();
			// A fresh creation loads over the network. A restored one rebuilds from the saved
			// Merchant with no request; if the bundle lacks "Merchant" (onSaveInstanceState stores
			// it only after a load), showMerchantDetail throws NullPointerException and the catch
			// below shows the failure view.
			if(savedInstanceState == null){
				loadingView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				detailGetter = new MerchantDetailGetter(merchantClient);
				detailTask = new Getting(detailGetter,handler);
				detailFuture = executor.submit(detailTask);
			}else{
				merchant = (Merchant)savedInstanceState.getSerializable("Merchant");
				// The defaults are the values already set, so a missing key keeps the stored
				// device position or NaN.
				curLongitude = savedInstanceState.getDouble("CurLongitude", curLongitude);
				curLatitude = savedInstanceState.getDouble("CurLatitude", curLatitude);
				showMerchantDetail(merchant);
				this.showDistance();
			}
			return rootView;
		}catch(Exception e){
			// Any setup exception is logged and shown as a failure; types other than the three
			// network cases keep the default failure text.
			Log.e("MerchantDetailFragment","创建MerchantDetailFragment失败，" + e.getMessage());
			showMerchantDetailLoadingFailed(e);
			return rootView;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		//回收图片
		if(pictBitmaps != null){
			// The bitmaps in the map shared with the picture pages are recycled here, so those
			// pages cannot draw them after the view is destroyed.
			Set<MerchantPict> pictSet = pictBitmaps.keySet();
			for(MerchantPict pict : pictSet){
				try{
					BitmapDrawable drawable = (BitmapDrawable) pictBitmaps.get(pict);
					if(drawable != null){
						Bitmap bitmap = drawable.getBitmap();
						if(bitmap != null)
							bitmap.recycle();
					}
				}catch(Exception e){
					Log.e("MerchantDetailFragment", "回收商家图像失败，" + e.getMessage());
				}
			}
		}
		
		// Updates are stopped before the listener is unregistered.
		if(locationClient != null){
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
		
		// The receiver is released, then unregistered from the context captured in onCreateView.
		if(callReceiver != null){
			callReceiver.release();
			context.unregisterReceiver(callReceiver);
		}
		
		if(merchantClient != null)
			merchantClient.release();
		if(detailGetter != null)
			detailGetter.quit();
		if(detailTask != null)
			detailTask.quit();
		// cancel(true) interrupts a running load; shutdown then accepts no new tasks, such as
		// picture loads.
		if(detailFuture != null)
			detailFuture.cancel(true);
		if(executor != null)
			executor.shutdown();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// State is written only once a merchant is loaded, under the keys onCreateView reads back.
		if((outState != null)&&(this.merchant != null)){
			outState.putSerializable("Merchant", this.merchant);
			outState.putDouble("CurLongitude", this.curLongitude);
			outState.putDouble("CurLatitude", this.curLatitude);
		}
	}
	
	/**设置商家监听器*/
	public void setOnMerchantListener(MerchantListener listener){
		merchantListener = listener;
	}
	
	/**在界面上显示与当前位置的距离*/
	protected void showDistance(){
		// Returns silently until both the current position and the merchant are known, leaving the
		// placeholder in place.
		if(Double.isNaN(curLongitude)||Double.isNaN(curLatitude)||(merchant == null))
			return;
		double merchantX = merchant.getXPoint();
		double merchantY = merchant.getYPoint();
		// The merchant's x is taken as longitude and y as latitude, and each is checked against
		// its range.
		if(Double.isNaN(merchantX)||Double.isNaN(merchantY)||
			(merchantX < -180 || merchantX > 180)||
			(merchantY < -90 || merchantY > 90))
			return;
		double distance = GeographyHelper.getDistance(curLongitude,
						curLatitude,merchantX,merchantY);
		// A valid distance is also stored on the merchant.
		if(Double.isNaN(distance) || distance < 0d)return;
		merchant.setDistance(distance);
		// Above 1000 it is shown in km with one decimal: 2345 gives round(23.45) = 23, then 2.3
		// km. Otherwise it is truncated to whole metres, so 999.7 shows 999 m.
		if(distance > 1000){
			double doubleDistance = Math.round(distance/100)/10d;
			distanceValueView.setText(String.valueOf(doubleDistance));
			distanceUnitView.setText(unitKm);
		}else{
			int intDistance = (int)distance;
			distanceValueView.setText(String.valueOf(intDistance));
			distanceUnitView.setText(unitM);
		}
	}
	
	/**在界面显示指定的商家详细信息*/
	protected void showMerchantDetail(Merchant merchant){
		// Callers such as onCreateView rely on this exception reaching their catch.
		if(merchant == null)
			throw new NullPointerException("商家详细信息无效");
		List picts = merchant.getPicts();
		// The pager, its adapter and the dots are set up only when there is at least one picture.
		if(picts != null && picts.size()>0){
			picPager.setOffscreenPageLimit(offscreenPageLimit);
			FragmentManager fragmentManager = getFragmentManager();
			// A new map, shared with the adapter's pages and recycled in onDestroyView.
			pictBitmaps = new HashMap();
			MerchantDetailImageAdapter adapter = new MerchantDetailImageAdapter(
								fragmentManager,picts, executor, pictBitmaps);
			picPager.setAdapter(adapter);
			
			// The count comes from the adapter, which drops null pictures, so [a, null, b] gives
			// two dots. The first dot starts selected and the rest unselected, and pageIndicators
			// keeps them in page order for the page change listener.
			int count = picPager.getAdapter().getCount();
			//在界面上显示图片指示点，先定位当前位置
			LinearLayout pageDotLayout = (LinearLayout) this.rootView.findViewById(R.id.ly_pager_indicator);
			pageIndicators = new ArrayList();
			LinearLayout indicatorDot = (LinearLayout) layoutInflater.inflate(R.layout.view_merchant_detail_image_indicator,null);
			ImageView imageView = (ImageView) indicatorDot.findViewById(R.id.img_indicator_dot);
			imageView.setImageResource(R.drawable.merchant_detail_image_indicator_select);
			pageDotLayout.addView(indicatorDot);
			pageIndicators.add(indicatorDot);
			for(int i = 1 ; i < count ; i++){
				indicatorDot = (LinearLayout) layoutInflater.inflate(R.layout.view_merchant_detail_image_indicator,null);
				imageView = (ImageView) indicatorDot.findViewById(R.id.img_indicator_dot);
				imageView.setImageResource(R.drawable.merchant_detail_image_indicator_unselect);
				pageDotLayout.addView(indicatorDot);
				pageIndicators.add(indicatorDot);
			}
			//添加到瞬时滑动切换过程的监听器上
			picPager.setOnPageChangeListener(new ImagePageChangeListener(this));
		}
		
		nameView.setText(merchant.getMerchant());
		
		String consumptionBegin = merchant.getConsumptionBegin();
		consumptionBeginView.setText(consumptionBegin);
		long consumption = merchant.getConsumption();
		// A consumption of zero or less shows an empty text between the begin and end texts.
		String txtConsumption = "";
		if(consumption>0)
			txtConsumption += String.valueOf(consumption);
		consumptionView.setText(txtConsumption);
		String consumptionEnd = merchant.getConsumptionEnd();
		consumptionEndView.setText(consumptionEnd);
		// A positive count selects the receptionist image and a negative one the agency image;
		// zero keeps the image from the layout.
		int serviceCount = merchant.getServiceCount();
		if(serviceCount > 0){
			int imgId = getReceptionistServiceImgId();
			if(imgId >= 0){
				serviceImageView.setImageResource(imgId);
			}
		}else if(serviceCount < 0){
			int imgId = getAgencyServiceImgId();
			if(imgId >= 0){
				serviceImageView.setImageResource(imgId);
			}
		}
		
		String starName = null;
		int stars = merchant.getStars();
		// Stars show only with a positive count and a non-empty name; a count of 3 gives "★★★".
		if(stars > 0){
			starName = merchant.getStarsName();
			if((starName == null)||(starName.length()<=0)){
				starsNameView.setVisibility(View.GONE);
				starsView.setVisibility(View.GONE);
			}else{
				starsNameView.setText(starName);
				String txtStars = "";
				for(int i = 0 ; i< stars;i++){
					txtStars += "★";
				}
				starsView.setText(txtStars);
				starsNameView.setVisibility(View.VISIBLE);
				starsView.setVisibility(View.VISIBLE);
			}
		}else{
			starsNameView.setVisibility(View.GONE);
			starsView.setVisibility(View.GONE);
		}
		
		briefView.setText(merchant.getBrief());
		
		//距离算出前先显示省略号
		distanceValueView.setText("…");
		
		addressView.setText(merchant.getAddress());
		
		phonesView.setText(merchant.getPhones());
		
		// Without a coupon the row is hidden, which also makes its click listener unreachable.
		Coupon coupon = merchant.getCoupon();
		if(coupon != null){
			couponView.setText(coupon.getTitle());
			couponLayout.setVisibility(View.VISIBLE);
		}else{
			couponLayout.setVisibility(View.GONE);
		}		
		
		List<Tip> tips = merchant.getTips();
		// Null tips are skipped; each other tip is inflated and appended to the container.
		if(tips != null && tips.size() > 0){
			View tipLayout = null;
			TextView tipTextView = null;
			for(Tip tip : tips){
				if(tip != null){
					tipLayout = layoutInflater.inflate(R.layout.view_merchant_detail_tip, null);
					tipTextView = (TextView)tipLayout.findViewById(R.id.txt_tip_content);
					tipTextView.setText(tip.getContent());
					tipsContainer.addView(tipLayout);
				}
			}
			tipsLayout.setVisibility(View.VISIBLE);
		}else{
			tipsLayout.setVisibility(View.GONE);
		}
		
		// The swap to the content view comes last, after every field is filled.
		this.loadingView.setVisibility(View.GONE);
		this.contentView.setVisibility(View.VISIBLE);
		this.failedView.setVisibility(View.GONE);
	}
	
	/**加载商家详细信息失败后的界面刷新*/
	protected void showMerchantDetailLoadingFailed(Exception exception){
		// ResponseException shows its own message, connection and unknown-host errors and timeouts
		// show the subclass texts, and each gets "，点击重试" appended, underlined. Null and other
		// exceptions keep the text already shown.
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		if(exception != null){
			if(exception instanceof ResponseException){
				String error = exception.getMessage();
				String detail = error+"，点击重试";
				failedTextView.setText(Html.fromHtml("<u>" + detail + "</u>"));
			}else if((exception instanceof ConnectException)||(exception instanceof UnknownHostException)){
				String error = getLoadingWithConnectEx();
				String detail = error+"，点击重试";
				failedTextView.setText(Html.fromHtml("<u>" + detail + "</u>"));
			}else if(exception instanceof ConnectTimeoutException){
				String error = getLoadingWithConnectTimeoutEx();
				String detail = error+"，点击重试";
				failedTextView.setText(Html.fromHtml("<u>" + detail + "</u>"));
			}
		}
		failedView.setVisibility(View.VISIBLE);
	}
	
	/**获取当前显示的商家详细信息
	 * @return Merchant 商家详细信息*/
	public Merchant getMerchant(){
		return merchant;
	}
}
