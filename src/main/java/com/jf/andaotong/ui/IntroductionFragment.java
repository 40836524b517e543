/*
 * Builds the city introduction screen. onCreateView inflates the layouts and wires the header
 * click listeners, then starts one background job: a fetch of the region diagram, or, when a
 * region was saved, a decode of that region's images. onStart then starts a weather fetch. Each
 * job pairs a getter with one of the three AccessHandler fields in a Getting, submitted to the
 * cached thread pool that onCreateView creates, so onStart depends on onCreateView having run.
 * onSaveInstanceState writes the keys that onCreateView reads back. onDestroyView quits every
 * getter, cancels every future, recycles the region bitmap and shuts the pool down.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RegionDiagram;
import com.jf.andaotong.entity.WeatherClient;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionDiagramGetter;
import com.jf.andaotong.util.RegionDiagramImagesDecoder;
import com.jf.andaotong.util.WeatherGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IntroductionFragment extends Fragment {
	/**
	 * Taken from the container in onCreateView before any other setup. showToast and the clients
	 * created here all use it.
	 */
	Context context=null;
	/**
	 * One Toast is kept and reused, so a new message replaces the text of the one already made.
	 * onDestroyView cancels it.
	 */
	private Toast toast=null;
	ImageView regionImageView=null;
	/**
	 * onDestroyView releases each entry that is a SpotPOIView and skips the other entries.
	 */
	List<View> addInViews=null;
	SpotBubbleView spotBubbleView=null;
	MagneticBrowsingView magneticBrowsingView=null;
	private final int timeoutSeconds=30;
	private final long refreshInterval=5;

	RelativeLayout headerLayout=null;
	private TextView cityNameView=null;
	View loadingView=null;
	View weatherView=null;
	View errorView=null;
	View weatherPanel=null;
	TableLayout currentWeatherTable=null;
	TableLayout forecastTable=null;
	TextView weatherTextView=null;
	TableLayout errorTable=null;
	TextView updateTimeView=null;
	ImageView weatherIconView=null;
	/**
	 * Maps weather icon file names to drawable ids. It is built in onCreateView on a fresh start
	 * and otherwise read from the saved state, where it is stored only while it is a HashMap.
	 */
	Map quickWeatherIcons=null;
	
	/**
	 * Weather job state. onStart submits a new job only when there is no Getting yet, or when the
	 * last future is cancelled or done.
	 */
	private Future weatherFuture=null;
	private WeatherClient weatherClient=null;
	private WeatherGetter weatherGetter=null;
	private Getting weatherGetting=null;

	/**
	 * Saved under "Region". On restore, a non-null value makes onCreateView decode its images
	 * instead of fetching the diagram again.
	 */
	RegionDiagram regionDiagram=null;
	/**
	 * Saved under "DiagramPath". spots is saved under "Spots" only when it is an ArrayList, since
	 * the Bundle needs a Serializable value.
	 */
	private String diagramPath=null;
	private List spots=null;
	private Future regionFuture=null;
	private RegionDiagramGetter regionDiagramGetter=null;
	private Getting regionGetting=null;
	
	/**
	 * Image-decode job, started only on the restore path of onCreateView.
	 */
	Future imagesFuture=null;
	RegionDiagramImagesDecoder imagesDecoder=null;
	Getting imagesGetting=null;
	
	/**
	 * Shared by all three jobs. It is created in onCreateView and shut down in onDestroyView.
	 */
	ExecutorService executor=null;

	/**
	 * Creates the toast on first use and afterwards only changes its text. context must already be
	 * set.
	 */
	final void showToast(String msg){
		if(toast==null){
			toast=Toast.makeText(context, msg, Toast.LENGTH_LONG);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}
	
	/**
	 * Each handler is built around this fragment. They are handed to the image, region and weather
	 * Getting jobs respectively.
	 */
	@SuppressLint("HandlerLeak")
	AccessHandler imagesHandler=new IntroductionImageMapHandler(this);
	@SuppressLint("HandlerLeak")
	private AccessHandler regionHandler=new RegionDiagramHandler(this);
	@SuppressLint("HandlerLeak")
	private AccessHandler weatherHandler=new ThreeDaysWeatherHandler(this);
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=null;
		try{
			if(container==null){
				Log.e("IntroductionFragment","创建首页失败，container无效");
				return view;
			}
			// context is set before the inflater check so that the showToast call below has a
			// context to use.
			context=container.getContext();
			if(inflater==null){
				Log.e("IntroductionFragment","创建首页失败，inflater无效");
				showToast("创建首页失败，inflater无效");
				return view;
			}
			view=inflater.inflate(R.layout.introduction_fragment,container,false);
			cityNameView=(TextView)view.findViewById(R.id.introductionCityTextView);
			headerLayout=(RelativeLayout)view.findViewById(R.id.introductionHeaderLayout);
			loadingView=view.findViewById(R.id.introductionLoadingLayout);
			errorView=view.findViewById(R.id.introductionErrorLayout);
			weatherView=view.findViewById(R.id.introductionWeatherLayout);
			// The weather panel is inflated without a parent. Its child views are looked up in the
			// third stage.
			weatherPanel=inflater.inflate(R.layout.weather_panel,null);
		}catch(Exception e){
			Log.e("IntroductionFragment","创建城市介绍页面失败，"+e.getMessage());
			return view;
		}
		try{
			regionImageView=(ImageView)inflater.inflate(R.layout.region_image,null);
		
			// The loading and weather areas start visible and the error area starts hidden.
			loadingView.setVisibility(View.VISIBLE);
			weatherView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			// A new pool is created for each view creation. onDestroyView shuts it down.
			executor=Executors.newCachedThreadPool();

			// On a fresh start, or when no region was saved, the region diagram is fetched. Any
			// earlier fetch is stopped first
			// (getter, task, then future) so only one writes through regionHandler.
			if(savedInstanceState==null||savedInstanceState.getSerializable("Region")==null){
				if(regionDiagramGetter!=null){
					regionDiagramGetter.quit();
				}
				if(regionGetting!=null){
					regionGetting.quit();
				}
				if(regionFuture!=null){
					regionFuture.cancel(true);
				}
				regionDiagramGetter=new RegionDiagramGetter(context);
				regionGetting=new Getting(regionDiagramGetter,regionHandler);
				regionFuture=executor.submit(regionGetting);
			}else{
				// Restore the saved region and decode its images again
				regionDiagram=(RegionDiagram)savedInstanceState.getSerializable("Region");
				
				if(imagesDecoder!=null){
					imagesDecoder.quit();
				}
				if(imagesGetting!=null){
					imagesGetting.quit();
				}
				if(imagesFuture!=null){
					imagesFuture.cancel(true);
				}
				
				imagesDecoder=new RegionDiagramImagesDecoder(context,regionDiagram);
				imagesGetting=new Getting(imagesDecoder,imagesHandler);
				imagesFuture=executor.submit(imagesGetting);
			}

		}catch(Exception e){
			Log.e("IntroductionFragment","加载介绍页面失败，"+e.getMessage());
		}
		try{
			RelativeLayout curCityLayout=(RelativeLayout)view.findViewById(R.id.introductionCurCitySelectListItem);
			curCityLayout.setOnClickListener(new MoreRegionsClickListener(this));
			// The region's name in the header opens the list of regions to change to.
			cityNameView.setOnClickListener(new CityChangeClickListener(this));

			RelativeLayout captureLayout=(RelativeLayout)view.findViewById(R.id.introductionCaptureScanSelectListItem);
			captureLayout.setOnClickListener(new CaptureStartListener(this));
			
			// The map is built fresh only when there is no saved state. With saved state it comes
			// from the bundle and is null if it was never saved.
			if(savedInstanceState==null){
				quickWeatherIcons=new HashMap();
				quickWeatherIcons.put("d00.gif",R.drawable.d00);
				quickWeatherIcons.put("d01.gif",R.drawable.d01);
				quickWeatherIcons.put("d02.gif",R.drawable.d02);
				quickWeatherIcons.put("d03.gif",R.drawable.d03);
				quickWeatherIcons.put("d04.gif",R.drawable.d04);
				quickWeatherIcons.put("d05.gif",R.drawable.d05);
				quickWeatherIcons.put("d06.gif",R.drawable.d06);
				quickWeatherIcons.put("d07.gif",R.drawable.d07);
				quickWeatherIcons.put("d08.gif",R.drawable.d08);
				quickWeatherIcons.put("d09.gif",R.drawable.d09);
				quickWeatherIcons.put("d10.gif",R.drawable.d10);
				quickWeatherIcons.put("d11.gif",R.drawable.d11);
				quickWeatherIcons.put("d12.gif",R.drawable.d12);
				quickWeatherIcons.put("d13.gif",R.drawable.d13);
				quickWeatherIcons.put("d14.gif",R.drawable.d14);
				quickWeatherIcons.put("d15.gif",R.drawable.d15);
				quickWeatherIcons.put("d16.gif",R.drawable.d16);
				quickWeatherIcons.put("d17.gif",R.drawable.d17);
				quickWeatherIcons.put("d18.gif",R.drawable.d18);
				quickWeatherIcons.put("d19.gif",R.drawable.d19);
				quickWeatherIcons.put("d20.gif",R.drawable.d20);
				quickWeatherIcons.put("d21.gif",R.drawable.d21);
				quickWeatherIcons.put("d22.gif",R.drawable.d22);
				quickWeatherIcons.put("d23.gif",R.drawable.d23);
				quickWeatherIcons.put("d24.gif",R.drawable.d24);
				quickWeatherIcons.put("d25.gif",R.drawable.d25);
				quickWeatherIcons.put("d26.gif",R.drawable.d26);
				quickWeatherIcons.put("d27.gif",R.drawable.d27);
				quickWeatherIcons.put("d28.gif",R.drawable.d28);
				quickWeatherIcons.put("d29.gif",R.drawable.d29);
				quickWeatherIcons.put("d30.gif",R.drawable.d30);
				quickWeatherIcons.put("d31.gif",R.drawable.d31);
			}else{
				quickWeatherIcons=(Map)savedInstanceState.getSerializable("QuickWeatherIcons");
			}

			// These views are looked up here so that onStart can switch between the weather tables
			// and the error table.
			currentWeatherTable=(TableLayout)weatherPanel.findViewById(R.id.weatherCurrentTable);
			forecastTable=(TableLayout)weatherPanel.findViewById(R.id.weatherForecastTable);
			weatherTextView=(TextView)weatherPanel.findViewById(R.id.weatherTextView);
			errorTable=(TableLayout)weatherPanel.findViewById(R.id.weatherErrorTable);
			updateTimeView=(TextView)weatherPanel.findViewById(R.id.weatherUpdateTimeTextView);
			weatherIconView=(ImageView)weatherPanel.findViewById(R.id.weatherCurrentIconImageView);
			
			// onDestroyView releases this client and nulls it, and onStart creates a new one in
			// that case.
			weatherClient=new WeatherClient(context);
			return view;
		}catch(Exception e){
			Log.e("IntroductionFragment","创建城市介绍页面失败，"+e.getMessage());
			return view;
		}
	}

	@Override
	public void onDestroyView(){
		// The bitmap is recycled first to free its pixels. The drawable is then cleared so the
		// view no longer refers to the recycled bitmap.
		if(regionImageView!=null){
			Drawable bgDrawable=regionImageView.getDrawable();
			if(bgDrawable!=null&&bgDrawable instanceof BitmapDrawable){
				Bitmap bg=((BitmapDrawable)bgDrawable).getBitmap();
				if(bg!=null) bg.recycle();
			}
			regionImageView.setImageDrawable(null);
		}
		if(spotBubbleView!=null){
			spotBubbleView.release();
		}
		if(addInViews!=null){
			Iterator iterator=addInViews.iterator();
			while(iterator.hasNext()){
				AddInView view=(AddInView)iterator.next();
				if(view!=null&&view instanceof SpotPOIView){
					((SpotPOIView)view).release();
				}
			}
		}
		// Each job is stopped in the order getter, task, then future. Each group sits in its own
		// try so that one failure does not skip the rest.
		try{
			if(regionDiagramGetter!=null) regionDiagramGetter.quit();
			if(regionGetting!=null) regionGetting.quit();
			if(regionFuture!=null) regionFuture.cancel(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(imagesDecoder!=null){
				imagesDecoder.quit();
			}
			if(imagesGetting!=null){
				imagesGetting.quit();
			}
			if(imagesFuture!=null){
				imagesFuture.cancel(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Released and nulled so that a later onStart builds a fresh client.
		if(weatherClient!=null){
			weatherClient.release();
			weatherClient=null;
		}
		try{
			if(weatherGetter!=null) weatherGetter.quit();
			if(weatherGetting!=null) weatherGetting.quit();
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(weatherFuture!=null) weatherFuture.cancel(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// shutdown accepts no new tasks. The cancel(true) calls above interrupt any job still
			// running.
			if(executor!=null) executor.shutdown();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(toast!=null) toast.cancel();
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		// The keys match the ones onCreateView reads. A null regionDiagram is stored as null,
		// which makes the next onCreateView fetch the diagram again.
		super.onSaveInstanceState(outState);
		if(outState!=null){
			outState.putSerializable("Region",regionDiagram);
			outState.putString("DiagramPath",diagramPath);
			if(spots!=null&&spots instanceof ArrayList){
				outState.putSerializable("Spots",(ArrayList)spots);
			}
			if(quickWeatherIcons!=null&&quickWeatherIcons instanceof HashMap){
				outState.putSerializable("QuickWeatherIcons",(HashMap)quickWeatherIcons);
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		try{
			if(weatherClient==null) weatherClient=new WeatherClient(context);
			if(weatherGetting==null||weatherFuture==null||weatherFuture.isCancelled()||weatherFuture.isDone()){
				// If the current-weather table is not yet showing, the error table is shown in
				// place of both weather tables.
				if(currentWeatherTable.getVisibility()!=View.VISIBLE){
					currentWeatherTable.setVisibility(View.INVISIBLE);
					forecastTable.setVisibility(View.INVISIBLE);
					errorTable.setVisibility(View.VISIBLE);
				}
				weatherGetter=new WeatherGetter(weatherClient);
				weatherGetting=new Getting(weatherGetter,weatherHandler);
				weatherFuture=executor.submit(weatherGetting);
			}
			if(cityNameView!=null){
				if(GlobalVar.regionDoc!=null) cityNameView.setText(GlobalVar.regionDoc.getName());
			}
		}catch(Exception e){
			String errInfo=(e!=null?"获取天气信息失败"+","+e.getMessage():"获取天气信息失败");
			Log.e("IntroductionFragment",errInfo);
			// Each table is checked for null because an early failure in onCreateView leaves them
			// unset.
			if(currentWeatherTable!=null&&forecastTable!=null&&errorTable!=null){
				currentWeatherTable.setVisibility(View.INVISIBLE);
				forecastTable.setVisibility(View.INVISIBLE);
				errorTable.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Stops the region job in the same getter, task, future order used above. The fields keep
	 * their objects.
	 */
	public void stopRegionDiagramGetting(){
		if(regionDiagramGetter!=null) regionDiagramGetter.quit();
		if(regionGetting!=null) regionGetting.quit();
		if(regionFuture!=null) regionFuture.cancel(true);
	}
}
