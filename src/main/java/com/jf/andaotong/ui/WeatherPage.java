/*
 * Activity that shows a three-day weather forecast (today, tomorrow and the day after) for the
 * current region. On a fresh start onCreate binds the views, builds the icon-name map and submits
 * a Getting task, which wraps a WeatherGetter and the ThreeDaysWeatherCallback handler, to a
 * cached thread pool. The forecast and the firstLoading flag are saved in onSaveInstanceState and
 * read back in onCreate, so a recreated page redraws a saved forecast instead of fetching again.
 * firstLoading decides whether an empty result or an error swaps the table for the error layout;
 * only the first one does, and later failures leave the table as it was. onDestroy releases the
 * client, stops the getter and task, cancels the future and shuts the pool down.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.ThreeDaysWeather;
import com.jf.andaotong.entity.TodayWeather;
import com.jf.andaotong.entity.Weather;
import com.jf.andaotong.entity.WeatherClient;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.WeatherGetter;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

public class WeatherPage extends Activity {
	/**
	 * 线程池
	 */
	ExecutorService executor = null;
	
	/**
	 * 加载三天天气任务
	 */
	Future loadTask = null;
	
	/**
	 * 天气客户端
	 */
	WeatherClient weatherClient = null;
	
	/**
	 * 天气获取器
	 */
	WeatherGetter weatherGetter = null;
	
	/**
	 * 获取任务，结果交给处理器更新界面
	 */
	Getting getting = null;
	
	/**
	 * 天气预报
	 */
	ThreeDaysWeather forecast = null;
	
	/** 第一次加载标志 */
	boolean firstLoading = false;
	
	/**
	 * Created as the activity is constructed and passed to the Getting task as the destination for
	 * its result.
	 */
	@SuppressLint("HandlerLeak")
	AccessHandler handler = new ThreeDaysWeatherCallback(this);
	
	/** 天气图标名称与ID映射 */
	private Map iconMap = null;

	//刷新按钮
	private Button refreshButton = null;
	
	//加载指示布局
	private RelativeLayout loadingLayout = null;
	
	//错误指示布局
	private RelativeLayout errorLayout = null;
	
	//错误指示布局错误文本
	private TextView errorText = null;
	
	//加载指示布局进度条
	ProgressBar progressBar = null;
	
	//内容表格
	private TableLayout weatherTable = null;
	
	//今日天气布局记录
	private ImageView todayIcon = null;
	private TextView todayDes = null;
	private TextView todayDate = null;
	private TextView todayMinTemp = null;
	private TextView todayMaxTemp = null;
	private TextView todayRealTemp = null;
	private TextView todayWind = null;
	
	//明天天气布局记录
	private ImageView tomorrowIcon = null;
	private TextView tomorrowDes = null;
	private TextView tomorrowDate = null;
	private TextView tomorrowMinTemp = null;
	private TextView tomorrowMaxTemp = null;
	private TextView tomorrowWind = null;
	
	//后天天气布局记录
	private ImageView dayAfterIcon = null;
	private TextView dayAfterDes = null;
	private TextView dayAfterDate = null;
	private TextView dayAfterMinTemp = null;
	private TextView dayAfterMaxTemp = null;
	private TextView dayAfterWind = null;
	
	/**
	 * 提示框
	 */
	private Toast toast = null;
	
	/**
	 * 显示三天天气
	 */
	final void showForecast()
	{
		// A null forecast means there is nothing to draw: the loading views are hidden and the
		// refresh button is offered. Only during the first load is the table replaced by the error
		// layout.
		if(forecast == null)
		{
			//不显示加载指示布局
			loadingLayout.setVisibility(View.GONE);
			
			//不显示进度条
			progressBar.setVisibility(View.GONE);
			
			//显示按钮
			refreshButton.setVisibility(View.VISIBLE);
			
			//如果第一次加载
			if(firstLoading)
			{
				//显示错误指示布局
				errorLayout.setVisibility(View.VISIBLE);
				
				//不显示表格内容
				weatherTable.setVisibility(View.GONE);
				
				// Cleared so a later empty result no longer hides the table.
				firstLoading = false;
			}
		}
		else
		{
			// Month and day are not zero-padded; for example month 3, day 5 formats as "3月5日".
			SimpleDateFormat df = new SimpleDateFormat("M月d日");
			TodayWeather todayWeather = forecast.getTodayWeather();
			if(todayWeather != null)
			{
				//显示今日天气描述
				String des = todayWeather.getDes();
				// Missing or empty text keeps whatever the view already shows, such as the layout
				// default or the text from an earlier load.
				if(des != null && des.length() > 0)
					todayDes.setText(des);
				
				//显示今日日期
				Date date = todayWeather.getDate();
				if(date != null)
				{
					todayDate.setText(df.format(date));
				}
				
				//显示今日最低温度
				int minTemp = todayWeather.getMinTemperature();
				// Integer.MIN_VALUE marks an unknown low or high, so either shows as "?℃".
				String minTempText = "?";
				if(minTemp != Integer.MIN_VALUE)
					minTempText = String.valueOf(minTemp); 
				minTempText += "℃";
				todayMinTemp.setText(minTempText);
				
				//显示今日最高温度
				int maxTemp = todayWeather.getMaxTemperature();
				String maxTempText = "?";
				if(maxTemp != Integer.MIN_VALUE)
					maxTempText = String.valueOf(maxTemp);
				maxTempText += "℃";
				todayMaxTemp.setText(maxTempText);
				
				//显示今日天气图标
				String iconName = todayWeather.getIconPathName();
				if(iconName != null && iconName.length() > 0)
				{
					// Names not in iconMap leave the previous icon in place; the map only covers
					// d00.gif to d31.gif.
					if(iconMap.containsKey(iconName))					
					{
						// The raw map holds autoboxed Integer resource IDs, hence the cast before
						// use.
						int iconId = ((Integer)iconMap.get(iconName)).intValue();
						todayIcon.setImageResource(iconId);
					}
				}
				
				//显示实时温度
				int realTemp = todayWeather.getRealTimeTemperature();
				// The real-time value is shown without the ℃ suffix that the low and high get.
				String realTempText = "?";
				if(realTemp != Integer.MIN_VALUE)
					realTempText = String.valueOf(realTemp);
				todayRealTemp.setText(realTempText);
				
				//显示今日风力描述
				String windDes = todayWeather.getWindDes();
				if(windDes != null && windDes.length() > 0)
					todayWind.setText(windDes);
			}
			// Tomorrow and the day after follow the same rules as today but have no real-time
			// temperature.
			Weather tomorrowWeather = forecast.getTomorrowWeather();
			if(tomorrowWeather != null)
			{
				//显示明天天气描述
				String des = tomorrowWeather.getDes();
				if(des != null && des.length() > 0)
					tomorrowDes.setText(des);
				
				//显示明天日期
				Date date = tomorrowWeather.getDate();				
				if(date != null)
				{
					tomorrowDate.setText(df.format(date));
				}
				
				//显示明天最低温度
				int minTemp = tomorrowWeather.getMinTemperature();
				String minTempText = "?";
				if(minTemp != Integer.MIN_VALUE)
					minTempText = String.valueOf(minTemp);
				minTempText += "℃";
				tomorrowMinTemp.setText(minTempText);
				
				//显示明天最高温度
				int maxTemp = tomorrowWeather.getMaxTemperature();
				String maxTempText = "?";
				if(maxTemp != Integer.MIN_VALUE)
					maxTempText = String.valueOf(maxTemp);
				maxTempText += "℃";
				tomorrowMaxTemp.setText(maxTempText);
				
				//显示明天的天气图标
				String iconName = tomorrowWeather.getIconPathName();
				if(iconName != null && iconName.length() > 0)
				{
					if(iconMap.containsKey(iconName))					
					{
						int iconId = ((Integer)iconMap.get(iconName)).intValue();
						tomorrowIcon.setImageResource(iconId);
					}
				}
				
				//显示明天风力描述
				String windDes = tomorrowWeather.getWindDes();
				if(windDes != null && windDes.length() > 0)
					tomorrowWind.setText(windDes);
			}
			Weather dayAfterTomorrowWeather = forecast.getDayAfterTomorrowWeather();
			if(dayAfterTomorrowWeather != null)
			{
				//显示后天天气描述
				String des = dayAfterTomorrowWeather.getDes();
				if(des != null && des.length() > 0)
					dayAfterDes.setText(des);
				
				//显示后天日期
				Date date = dayAfterTomorrowWeather.getDate();				
				if(date != null)
				{
					dayAfterDate.setText(df.format(date));
				}
				
				//显示后天最低温度
				int minTemp = dayAfterTomorrowWeather.getMinTemperature();
				String minTempText = "?";
				if(minTemp != Integer.MIN_VALUE)
					minTempText = String.valueOf(minTemp);
				minTempText += "℃";
				dayAfterMinTemp.setText(minTempText);
				
				//显示后天最高温度
				int maxTemp = dayAfterTomorrowWeather.getMaxTemperature();
				String maxTempText = "?";
				if(maxTemp != Integer.MIN_VALUE)
					maxTempText = String.valueOf(maxTemp);
				maxTempText += "℃";
				dayAfterMaxTemp.setText(maxTempText);
				
				//显示后天的天气图标
				String iconName = dayAfterTomorrowWeather.getIconPathName();
				if(iconName != null && iconName.length() > 0)
				{
					if(iconMap.containsKey(iconName))					
					{
						int iconId = ((Integer)iconMap.get(iconName)).intValue();
						dayAfterIcon.setImageResource(iconId);
					}
				}
				
				//显示后天风力描述
				String windDes = dayAfterTomorrowWeather.getWindDes();
				if(windDes != null && windDes.length() > 0)
					dayAfterWind.setText(windDes);
			}
			
			//不显示加载指示布局
			loadingLayout.setVisibility(View.GONE);
			
			//不显示错误指示布局
			errorLayout.setVisibility(View.GONE);
			
			//不显示进度条
			progressBar.setVisibility(View.GONE);
			
			//显示按钮
			refreshButton.setVisibility(View.VISIBLE);
			
			//显示表格
			weatherTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示错误指示
	 */
	final void showError(Exception ex)
	{
		//不显示加载指示布局
		loadingLayout.setVisibility(View.GONE);
		
		//不显示进度条
		progressBar.setVisibility(View.GONE);
		
		//显示按钮
		refreshButton.setVisibility(View.VISIBLE);
		
		//如果第一次加载
		if(firstLoading)
		{	
			//设置错误指示布局文本
			if(ex != null)
			{						
				// Only connection failures get a specific message; other exception types, or a
				// null one, keep the NoWeatherInfo text set in onCreate.
				if(ex instanceof ConnectException || ex instanceof UnknownHostException)
				{
					errorText.setText(this.getResources().getString(R.string.ConnectInternetFailed));
				}
				else if(ex instanceof ConnectTimeoutException)
				{
					errorText.setText(this.getResources().getString(R.string.ConnectTimedOut));
				}
			}
			
			//显示错误指示布局
			errorLayout.setVisibility(View.VISIBLE);
			
			//不显示表格内容
			weatherTable.setVisibility(View.GONE);
			
			// After the first failure the flag is cleared, so later errors only restore the
			// refresh button and leave the table as it was.
			firstLoading = false;
		}
	}
	
	/*
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A fresh start, or a saved state that had no forecast yet and was still on its first
		// load, submits a new fetch; otherwise the saved forecast and flag are restored and
		// redrawn without network access.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weatherpage);
			
			TextView title = (TextView)findViewById(R.id.top_text);
			// GlobalVar.regionDoc must be set before this page opens, since its name becomes the
			// title.
			title.setText(GlobalVar.regionDoc.getName());
			
			//注册返回按钮
			Button backButton = (Button)findViewById(R.id.back);
			backButton.setOnClickListener(new BackButtonListener(this));
			
			//注册重试按钮
			this.refreshButton = (Button)this.findViewById(R.id.refresh);
			this.refreshButton.setOnClickListener(new WeatherRefreshListener(this));
			
			//注册加载指示布局
			this.loadingLayout = (RelativeLayout)this.findViewById(R.id.indicateLayout);
			
			//注册错误指示布局
			this.errorLayout = (RelativeLayout)this.findViewById(R.id.errorLayout);
			
			//注册错误指示文字
			this.errorText = (TextView)this.findViewById(R.id.error);
			
			//注册进度条
			this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
			
			//注册内容表格
			this.weatherTable = (TableLayout)this.findViewById(R.id.weatherTable);
			
			//注册今日天气布局的图标
			this.todayIcon = (ImageView)this.findViewById(R.id.todayIcon);
				
			//注册今日天气布局的描述
			this.todayDes = (TextView)this.findViewById(R.id.todayDes);
			
			//注册今日天气布局的日期
			this.todayDate = (TextView)this.findViewById(R.id.todayDate);
			
			//注册今日天气布局的最低温度
			this.todayMinTemp = (TextView)this.findViewById(R.id.todayMinTemp);
			
			//注册今日天气布局的最高温度
			this.todayMaxTemp = (TextView)this.findViewById(R.id.todayMaxTemp);
			
			//注册今日天气布局的实时气温
			this.todayRealTemp = (TextView)this.findViewById(R.id.todayRealTemp);
			
			//注册今日天气布局的风力描述
			this.todayWind = (TextView)this.findViewById(R.id.todayWindDes);
			
			//注册明天天气布局的图标
			this.tomorrowIcon = (ImageView)this.findViewById(R.id.tomorrowIcon);
				
			//注册明天天气布局的描述
			this.tomorrowDes = (TextView)this.findViewById(R.id.tomorrowDes);
			
			//注册明天天气布局的日期
			this.tomorrowDate = (TextView)this.findViewById(R.id.tomorrowDate);
			
			//注册明天天气布局的最低温度
			this.tomorrowMinTemp = (TextView)this.findViewById(R.id.tomorrowMinTemp);
			
			//注册明天天气布局的最高温度
			this.tomorrowMaxTemp = (TextView)this.findViewById(R.id.tomorrowMaxTemp);
			
			//注册明天天气布局的风力描述
			this.tomorrowWind = (TextView)this.findViewById(R.id.tomorrowWindDes);
			
			//注册后天天气布局的图标
			this.dayAfterIcon = (ImageView)this.findViewById(R.id.dayAfterIcon);
				
			//注册后天天气布局的描述
			this.dayAfterDes = (TextView)this.findViewById(R.id.dayAfterDes);
			
			//注册后天天气布局的日期
			this.dayAfterDate = (TextView)this.findViewById(R.id.dayAfterDate);
			
			//注册后天天气布局的最低温度
			this.dayAfterMinTemp = (TextView)this.findViewById(R.id.dayAfterMinTemp);
			
			//注册后天天气布局的最高温度
			this.dayAfterMaxTemp = (TextView)this.findViewById(R.id.dayAfterMaxTemp);
			
			//注册后天天气布局的风力描述
			this.dayAfterWind = (TextView)this.findViewById(R.id.dayAfterWindDes);
			
			//设置错误指示文本
			TextView errorTextView = (TextView)this.errorLayout.findViewById(R.id.error);
			// Default error text; showError replaces it only for connection failures.
			errorTextView.setText(this.getResources().getString(R.string.NoWeatherInfo));
			
			//映射天气图标名称到图标ID
			iconMap = new HashMap();
			// Maps the icon file names found in the forecast data to drawable resources; any other
			// name gets no icon.
			iconMap.put("d00.gif", R.drawable.forecast2d00_gif);
			iconMap.put("d01.gif", R.drawable.forecast2d01_gif);
			iconMap.put("d02.gif", R.drawable.forecast2d02_gif);
			iconMap.put("d03.gif", R.drawable.forecast2d03_gif);
			iconMap.put("d04.gif", R.drawable.forecast2d04_gif);
			iconMap.put("d05.gif", R.drawable.forecast2d05_gif);
			iconMap.put("d06.gif", R.drawable.forecast2d06_gif);
			iconMap.put("d07.gif", R.drawable.forecast2d07_gif);
			iconMap.put("d08.gif", R.drawable.forecast2d08_gif);
			iconMap.put("d09.gif", R.drawable.forecast2d09_gif);
			iconMap.put("d10.gif", R.drawable.forecast2d10_gif);
			iconMap.put("d11.gif", R.drawable.forecast2d11_gif);
			iconMap.put("d12.gif", R.drawable.forecast2d12_gif);
			iconMap.put("d13.gif", R.drawable.forecast2d13_gif);
			iconMap.put("d14.gif", R.drawable.forecast2d14_gif);
			iconMap.put("d15.gif", R.drawable.forecast2d15_gif);
			iconMap.put("d16.gif", R.drawable.forecast2d16_gif);
			iconMap.put("d17.gif", R.drawable.forecast2d17_gif);
			iconMap.put("d18.gif", R.drawable.forecast2d18_gif);
			iconMap.put("d19.gif", R.drawable.forecast2d19_gif);
			iconMap.put("d20.gif", R.drawable.forecast2d20_gif);
			iconMap.put("d21.gif", R.drawable.forecast2d21_gif);
			iconMap.put("d22.gif", R.drawable.forecast2d22_gif);
			iconMap.put("d23.gif", R.drawable.forecast2d23_gif);
			iconMap.put("d24.gif", R.drawable.forecast2d24_gif);
			iconMap.put("d25.gif", R.drawable.forecast2d25_gif);
			iconMap.put("d26.gif", R.drawable.forecast2d26_gif);
			iconMap.put("d27.gif", R.drawable.forecast2d27_gif);
			iconMap.put("d28.gif", R.drawable.forecast2d28_gif);
			iconMap.put("d29.gif", R.drawable.forecast2d29_gif);
			iconMap.put("d30.gif", R.drawable.forecast2d30_gif);
			iconMap.put("d31.gif", R.drawable.forecast2d31_gif);
			
			//创建天气客户端
			weatherClient = new WeatherClient(this);
						
			//创建线程池
			executor = Executors.newCachedThreadPool();
			
			//第一次加载
			if(savedInstanceState == null || (savedInstanceState.getSerializable("ThreeDaysWeather") == null && savedInstanceState.getBoolean("FirstLoading")))
			{
				//第一次加载
				firstLoading = true;
				
				//不显示表格内容
				weatherTable.setVisibility(View.GONE);
				
				//显示加载指示布局
				loadingLayout.setVisibility(View.VISIBLE);
				
				//不显示错误指示
				errorLayout.setVisibility(View.GONE);
				
				//不显示进度条
				progressBar.setVisibility(View.GONE);
				
				//显示重试按钮
				this.refreshButton.setVisibility(View.VISIBLE);
				
				//创建天气获取器
				weatherGetter = new WeatherGetter(weatherClient);
				
				//创建获取任务
				getting = new Getting(weatherGetter, handler);
				
				//提交任务
				loadTask = executor.submit(getting);
			}
			else
			{
				//获取第一次加载标志
				firstLoading = savedInstanceState.getBoolean("FirstLoading");
				
				//获取三天预报
				forecast = (ThreeDaysWeather)savedInstanceState.getSerializable("ThreeDaysWeather");
							
				//显示三天天气预报
				showForecast();
			}
		}
		catch(Exception ex)
		{
			// Inside a catch ex is never null, so the message is always appended; a null
			// getMessage appends ",null".
			String logInfo = "获取天气信息失败";
			if(ex != null)
				logInfo += "," + ex.getMessage();
			Log.e("WeatherPage", logInfo);
			// If the failure comes before firstLoading is set, showError only hides the loading
			// views and shows the refresh button, and the error layout keeps the visibility the
			// layout gives it.
			showError(ex);
		}
	}
	
	/*
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Every step is null-checked because the getter, task and future exist only after a
		// fresh-start fetch, and setup may have failed part way. cancel(true) interrupts a running
		// fetch, and shutdown stops the pool from taking new tasks.
		super.onDestroy();
		if(weatherClient != null)
		{
			weatherClient.release();
		}
		if(weatherGetter != null)
		{
			weatherGetter.quit();
		}
		if(getting != null)
		{
			getting.quit();
		}
		if(loadTask != null)
		{
			loadTask.cancel(true);
		}
		if(executor != null)
		{
			executor.shutdown();
		}
		if(toast != null)
		{
			toast.cancel();
		}
	}

	/*
	 * 状态保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null forecast saved together with firstLoading true makes onCreate fetch again; a
		// saved forecast is redrawn instead.
		if(outState != null)
		{
			//保存三天天气预报
			outState.putSerializable("ThreeDaysWeather", forecast);
			
			//保存第一次加载标志
			outState.putBoolean("FirstLoading", firstLoading);
		}
	}
}
