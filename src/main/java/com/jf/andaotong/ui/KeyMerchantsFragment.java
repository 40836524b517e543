/*
 * Shows a paged list of merchants found for a search key, with each merchant's distance from the
 * device. onCreateView reads the key from setKey, the arguments or saved state, and submits the
 * first page fetch as a KeyMerchantsGetter wrapped in a Getting that reports to merchantsHandler.
 * It starts a location client only when no recent usable position exists. appendMerchants turns
 * each Merchant of a page into a row map for the SimpleAdapter, and showError handles failures.
 * loadNextPage and loadMerchants submit later fetches behind the loadStarted flag, and
 * updateDistances fills the distance columns once a position is known.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.CommonMerchantsClient;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantsClient;
import com.jf.andaotong.map.GeographyHelper;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.KeyMerchantsGetter;
import com.jf.andaotong.util.PagedList;
import com.jf.andaotong.util.ResponseException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

public class KeyMerchantsFragment extends Fragment {
	/**
	 * Unit labels that updateDistances puts into each row beside the formatted distance.
	 */
	private final String kilometerUnit="km";
	private final String meterUnit="m";
	private final int startPage=0;
	private OnReturnListener returnListener=null;
	private View rootView=null;
	private Context context=null;
	private View loadingView=null;
	private View emptyView=null;
	private ListView listView=null;
	private View footerLoadingView=null;
	private View footerMoreView=null;
	private TextView retryView=null;
	/**
	 * Row maps backing the adapter. null means no page has arrived yet, which appendMerchants and
	 * showError use to tell the first page from later ones. Each map holds the Merchant under
	 * "Merchant" plus the displayed Name, Category, Distance and DistanceUnit.
	 */
	List merchantMaps=null;
	private SimpleAdapter adapter=null;
	private ExecutorService executor=null;
	private Future getterFuture=null;
	private MerchantsClient merchantsClient=null;
	private KeyMerchantsGetter merchantsGetter=null;
	private Getting merchantsGetting=null;
	LocationClient locationClient=null;
	BDLocationListener locationListener=null;
	/**
	 * NaN until a position is known. updateDistances does nothing while either value is NaN.
	 */
	double curLongitude=Double.NaN;
	double curLatitude=Double.NaN;
	String key=null;
	private int pageSize=10;
	/**
	 * The next page to request. It starts at 1, appendMerchants adds one after each page, and
	 * loadMerchants resets it.
	 */
	int pageNumber=1;
	boolean lastPage=false;
	/**
	 * loadNextPage and loadMerchants set this after running. While it is true, neither of them
	 * submits another fetch.
	 */
	boolean loadStarted=false;
	
	@SuppressLint("HandlerLeak")
	private AccessHandler merchantsHandler=new KeyMerchantsHandler(this);
	
	/**
	 * Skips rows without a Merchant, and rows whose coordinates are NaN or outside -180..180
	 * longitude or -90..90 latitude. It stores the helper's distance on the merchant and notifies
	 * the adapter after each updated row, so the adapter must already exist.
	 */
	final void updateDistances(){
		if(Double.isNaN(curLongitude)||Double.isNaN(curLatitude)) return;
		if(merchantMaps==null||merchantMaps.size()<=0) return;
		Iterator iterator=merchantMaps.iterator();
		while(iterator.hasNext()){
			Map map=(Map)iterator.next();
			if(map==null) continue;
			if(!map.containsKey("Merchant")) continue;
			Object obj=map.get("Merchant");
			if(obj==null||!(obj instanceof Merchant)) continue;
			Merchant merchant=(Merchant)obj;
			double xPoint=merchant.getXPoint();
			double yPoint=merchant.getYPoint();
			if(Double.isNaN(xPoint)||Double.isNaN(yPoint)) continue;
			if(xPoint<-180.0||xPoint>180.0) continue;
			if(yPoint<-90.0||yPoint>90.0) continue;
			double distance=GeographyHelper.getDistance(curLongitude,curLatitude,xPoint,yPoint);
			if(Double.isNaN(distance)||distance<0.0) continue;
			merchant.setDistance(distance);
			// Above 1000 the value is shown in km to one decimal, otherwise in whole m. For
			// example, 2345 gives Math.round(23.45)=23, then 2.3 km, and 876.9 gives 876 m.
			if(distance>1000.0){
				distance=Math.round(distance/100.0)/10.0;
				map.put("Distance",String.valueOf(distance));
				map.put("DistanceUnit",kilometerUnit);
			}else{
				map.put("Distance",String.valueOf((int)distance));
				map.put("DistanceUnit",meterUnit);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Throws for a null or empty page. The first page creates the row list and the adapter; later
	 * pages are appended to the same list and the adapter is notified. Both branches skip null
	 * merchants and set Distance to a placeholder until updateDistances runs. Afterwards the page
	 * counter advances and the list replaces the loading and empty views.
	 */
	void appendMerchants(PagedList merchants){
		if(merchants==null||merchants.getCount()<=0) throw new IllegalArgumentException("商家列表无效");
		lastPage=merchants.isLastPage();
		if(merchantMaps==null){
			merchantMaps=new ArrayList();
			List merchantList=merchants.getList();
			Iterator iterator=merchantList.iterator();
			while(iterator.hasNext()){
				Merchant merchant=(Merchant)iterator.next();
				if(merchant!=null){
					Map merchantMap=new HashMap();
					merchantMap.put("Merchant",merchant);
					merchantMap.put("Name",merchant.getMerchant());
					merchantMap.put("Category",merchant.getCategory());
					merchantMap.put("Distance","…");
					merchantMaps.add(merchantMap);
				}
			}
			footerLoadingView.setVisibility(View.GONE);
			footerMoreView.setVisibility(View.GONE);
			setupAdapter();
		}else{
			List merchantList=merchants.getList();
			Iterator iterator=merchantList.iterator();
			while(iterator.hasNext()){
				Merchant merchant=(Merchant)iterator.next();
				if(merchant!=null){
					Map merchantMap=new HashMap();
					merchantMap.put("Merchant",merchant);
					merchantMap.put("Name",merchant.getMerchant());
					merchantMap.put("Category",merchant.getCategory());
					merchantMap.put("Distance","…");
					merchantMaps.add(merchantMap);
				}
			}
			adapter.notifyDataSetChanged();
		}
		pageNumber++;
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);	
		footerLoadingView.setVisibility(View.GONE);
		footerMoreView.setVisibility(View.GONE);
	}
	
	/**
	 * With no rows yet, the empty view with a retry prompt replaces the list, and the prompt text
	 * depends on the exception type. Any other type, or a null exception, leaves the retry text
	 * unchanged. Once rows exist, only the footer switches to its reload item.
	 */
	void showError(Exception e){
		if(merchantMaps==null){
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			if(e!=null){
				if(e instanceof ResponseException){
					String errInfo=e.getMessage()+"，点击重试";
					retryView.setText(Html.fromHtml("<u>"+errInfo+"</u>"));
				}else if(e instanceof ConnectException||e instanceof UnknownHostException){
					String errInfo=getResources().getString(R.string.networkUnreachedErrInfo)+"，点击重试";
					retryView.setText(Html.fromHtml("<u>"+errInfo+"</u>"));
				}else if(e instanceof ConnectTimeoutException){
					String errInfo=getResources().getString(R.string.connectTimeoutErrInfo)+"，点击重试";
					retryView.setText(Html.fromHtml("<u>"+errInfo+"</u>"));
				}
			}
			emptyView.setVisibility(View.VISIBLE);
		}else{
			footerLoadingView.setVisibility(View.GONE);
			footerMoreView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requests the page in pageNumber. It submits a fetch only when no earlier fetch is pending
	 * and loadStarted is false, but the footer spinner is shown in every case.
	 */
	final void loadNextPage(){
		footerLoadingView.setVisibility(View.VISIBLE);
		footerMoreView.setVisibility(View.GONE);
		if(merchantsClient==null) merchantsClient=new CommonMerchantsClient();
		if(merchantsGetting==null||getterFuture==null||getterFuture.isCancelled()||getterFuture.isDone()){
			if(!loadStarted){
				merchantsGetter=new KeyMerchantsGetter(merchantsClient,key,pageSize,pageNumber);
				merchantsGetting=new Getting(merchantsGetter,merchantsHandler);
				getterFuture=executor.submit(merchantsGetting);
			}
		}
		loadStarted=true;
	}
	
	private void setupAdapter(){
		adapter=new SimpleAdapter(context,merchantMaps,R.layout.merchant_list_item,new String[]{"Name","Category","Distance","DistanceUnit"},
			new int[]{R.id.merchantNameTextView,R.id.merchantTypeTextView,R.id.merchantDistanceTextView,R.id.merchantDistanceUnitTextView});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MerchantItemClickListener(this));
		listView.setOnScrollListener(new MerchantScrollListener(this));
	}
	
	/**
	 * Starts over from page 1 and drops the current rows, so the next appendMerchants builds a new
	 * adapter. Both resets happen only inside the guard.
	 */
	public void loadMerchants(){
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if(merchantsClient==null) merchantsClient=new CommonMerchantsClient();
		if(merchantsGetting==null||getterFuture==null||getterFuture.isCancelled()||getterFuture.isDone()){
			if(!loadStarted){
				pageNumber=1;
				merchantMaps=null;
				merchantsGetter=new KeyMerchantsGetter(merchantsClient,key,pageSize,pageNumber);
				merchantsGetting=new Getting(merchantsGetter,merchantsHandler);
				getterFuture=executor.submit(merchantsGetting);
			}
		}
		loadStarted=true;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode,resultCode,intent);
		switch(requestCode){
			case 0:
				if(returnListener!=null) returnListener.onReturn(resultCode);
				break;
			default:break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		try{
			rootView=inflater.inflate(R.layout.key_merchants_fragment,null);
			context=rootView.getContext();
			listView=(ListView)rootView.findViewById(R.id.keyMerchantsListView);
			loadingView=rootView.findViewById(R.id.keyMerchantsLoadingLayout);
			emptyView=rootView.findViewById(R.id.keyMerchantsEmptyLayout);

			LayoutInflater layoutInflater=LayoutInflater.from(context);
			View mainLayout=layoutInflater.inflate(R.layout.navigation_list_more_item,null);
			footerLoadingView=mainLayout.findViewById(R.id.navigationListMoreLoadingLayout);
			footerMoreView=mainLayout.findViewById(R.id.navigationListMoreReloadLayout);
			footerMoreView.setOnClickListener(new KeyMerchantsReloadListener(this));
			// The footer is added before any adapter is set, which older Android versions require.
			listView.addFooterView(mainLayout);
			
			Resources resources=getResources();
			TextView progressView=(TextView)loadingView.findViewById(R.id.progressExplainTextView);
			progressView.setText(resources.getString(R.string.gettingMerchantInfoProgressInfo));
			
			retryView=(TextView)emptyView.findViewById(R.id.keyReloadTextView);
			retryView.setOnClickListener(new MerchantsReloadClickListener(this));
			
			// Reuse the device position if it was located within the last three minutes
			long currentLocaTime=System.currentTimeMillis();
			if(currentLocaTime-GlobalVar.currentLocaTime<=180000l){
				double longitude=GlobalVar.handDevice.getLongitude();
				double latitude=GlobalVar.handDevice.getLatitude();
				if(!Double.isNaN(longitude)&&!Double.isNaN(latitude)){
					if(longitude>=-180&&longitude<=180&&latitude>=-90&&latitude<=90){
						// log10 is NaN for negative values and negative infinity for zero, so only
						// strictly positive coordinates pass this check.
						if(Math.log10(longitude)>-300&&Math.log10(latitude)>-300){
							curLongitude=longitude;
							curLatitude=latitude;
						}
					}
				}
			}
			// Without a usable recent position, a location client is configured,
			// KeyMerchantsLocationListener is registered and the client is started.
			if(Double.isNaN(curLongitude)||Double.isNaN(curLatitude)){
				locationListener=new KeyMerchantsLocationListener(this);
				LocationClientOption locationOption=new LocationClientOption();
				locationOption.setCoorType("bd09ll");
				locationOption.setLocationMode(LocationMode.Battery_Saving);
				locationOption.setOpenGps(true);
				locationOption.setPoiExtraInfo(true);
				locationOption.setPoiNumber(1);
				locationOption.setScanSpan(1);

				locationClient=new LocationClient(context);
				locationClient.setLocOption(locationOption);
				locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
				locationClient.registerLocationListener(locationListener);
				locationClient.start();
			}
			merchantsClient=new CommonMerchantsClient();
			executor=Executors.newCachedThreadPool();

			// On a fresh start, a key given through setKey takes precedence over the "Key"
			// argument. With no key, nothing is fetched and the empty list is shown.
			if(savedInstanceState==null){
				if(key==null||key.length()<=0){
					Bundle args=this.getArguments();
					if(args!=null) key=args.getString("Key");
				}
				if(key!=null&&key.length()>0){
					loadingView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					merchantsGetter=new KeyMerchantsGetter(merchantsClient,key,pageSize,pageNumber);
					merchantsGetting=new Getting(merchantsGetter,merchantsHandler);
					getterFuture=executor.submit(merchantsGetting);
				}else{
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			}else{
				// Bundle.getDouble returns 0.0 rather than NaN for a missing key, and getInt
				// returns 0 for a missing PageSize or PageNumber.
				key=savedInstanceState.getString("Key");
				curLongitude=savedInstanceState.getDouble("CurLongitude");
				curLatitude=savedInstanceState.getDouble("CurLatitude");
				pageSize=savedInstanceState.getInt("PageSize");
				pageNumber=savedInstanceState.getInt("PageNumber");
				lastPage=savedInstanceState.getBoolean("IsLastPage");
				merchantMaps=(List)savedInstanceState.getSerializable("MerchantMaps");
				// With no saved rows but a key, the page in the restored pageNumber is fetched
				// again. With saved rows, the adapter is rebuilt over them without any fetch.
				if(merchantMaps==null&&key!=null&&key.length()>0){
					loadingView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					merchantsGetter=new KeyMerchantsGetter(merchantsClient,key,pageSize,pageNumber);
					merchantsGetting=new Getting(merchantsGetter,merchantsHandler);
					getterFuture=executor.submit(merchantsGetting);
				}else if(merchantMaps==null){
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}else{
					setupAdapter();
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					footerLoadingView.setVisibility(View.GONE);
					footerMoreView.setVisibility(View.GONE);
				}
			}
			return rootView;
		}catch(Exception e){
			Log.e("KeyMerchantsFragment","创建KeyMerchantsFragment失败，"+e.getMessage());
			// showError depends on the views looked up above, so a failure before they are found
			// can throw again here.
			showError(e);
			return rootView;
		}
	}
	
	@Override
	public void onDestroyView(){
		// Releases the merchants client, stops the fetch in getter, task, future order, and shuts
		// down the pool.
		super.onDestroyView();
		if(merchantsClient!=null) merchantsClient.release();
		if(merchantsGetter!=null) merchantsGetter.quit();
		if(merchantsGetting!=null) merchantsGetting.quit();
		if(getterFuture!=null) getterFuture.cancel(true);
		if(executor!=null) executor.shutdown();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(outState!=null){
			// Rows are saved only when they are an ArrayList. The keys match the ones onCreateView
			// reads on restore.
			if(merchantMaps!=null&&merchantMaps instanceof ArrayList){
				outState.putSerializable("MerchantMaps",(ArrayList)merchantMaps);
			}
			outState.putString("Key",key);
			outState.putDouble("CurLongitude",curLongitude);
			outState.putDouble("CurLatitude",curLatitude);
			outState.putInt("PageSize",pageSize);
			outState.putInt("PageNumber",pageNumber);
			outState.putBoolean("IsLastPage",lastPage);
		}
	}
	
	/**
	 * onCreateView uses this key in place of the "Key" argument whenever it is non-empty.
	 */
	public void setKey(String key){
		this.key=key;
	}
	
	public void setOnReturnListener(OnReturnListener listener){
		returnListener=listener;
	}
}
