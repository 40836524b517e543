/*
 * Loads one route's schedule items in the background and shows them in the fragment. onPreExecute
 * shows a progress view only when online and no cached copy is readable. fetchRoutesDetail fills
 * fragment.itemListEntity from the cache or from a POST to the schedule service, and caches the
 * parsed list. onPostExecute hides the progress view, then either reports a network problem or
 * builds item views. The fragment's itemListEntity is the state the worker thread and the UI
 * thread share.
 */
package com.jf.andaotong.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailItemEntity;
import com.jf.andaotong.entity.RoutesDetailItemListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行程明细任务类
 */
class RoutesDetailLoadTask extends AsyncTask
{
	final RoutesDetailFragment fragment;

	private String routesCacheKey;

	RoutesDetailLoadTask(RoutesDetailFragment fragment)
	{
		this.fragment = fragment;
		// There is one cache entry per route: fragment id 42 gives the key routes_detail_42.
		this.routesCacheKey="routes_detail_"+fragment.id;
	}

	/**
	 * Returns "network" when there is no connection, the reply is under 8 characters, or the
	 * request or its parsing throws. Returns the server's info text when succflag is error.
	 * Otherwise returns succflag, or "failure". A cache hit also returns "failure"; the caller only
	 * tests for "network".
	 */
	protected String fetchRoutesDetail(String... params)
	{
		String flag = "failure";
		String url = GlobalVar.configIP.getDomain()
				+ "/Service/GetLineschedulesInfoById";
		if (url.startsWith("http") == false)
		{
			url = "http://" + url;
		}
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		// Only the first parameter, the route id, is sent, encrypted, under the key i.
		httpParams.add(new BasicNameValuePair("i", Encryption.Encrypt(params[0])));
		
		//是否为缓存数据
		if (CustomApp.getInstance().isReadDataCache(routesCacheKey))
		{
			// A cached object replaces itemListEntity outright. If it reads back null, an empty
			// entity is installed and failure is returned, so nothing is drawn.
			fragment.itemListEntity = (RoutesDetailItemListEntity) CustomApp
					.getInstance().readObject(routesCacheKey);
			if (fragment.itemListEntity == null)
			{
				fragment.itemListEntity = new RoutesDetailItemListEntity();
				return flag;
			}
		}
		else
		{
			// 判断网络状态
			if (NetUtil.isConnnected(fragment.getActivity()))
			{
				try
				{
					String result = NetUtil.getResponseForPost(url, httpParams,
							new RoutesDetailRequestListener(this));
					// Replies shorter than 8 characters are treated as a broken connection and are
					// not parsed.
					if (result == null || result.length() < 8)
					{
						return "network";// 网络连接异常
					}
					else
					{
						// The reply is parsed again for each read. succflag decides whether info
						// holds an error text or the item array.
						flag = new JSONObject(result).getString("succflag");
						if (flag.equals("error"))
						{
							flag = new JSONObject(result).getString("info");
							return flag;
						}
						else
						{	
							JSONArray jsonArray = new JSONObject(result).getJSONArray("info");
							List<RoutesDetailItemEntity> itemlist = new ArrayList<RoutesDetailItemEntity>();
							// Each entry must carry all ten fields read below; a missing field
							// throws, and the whole load reports network.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
								RoutesDetailItemEntity itemEntity = new RoutesDetailItemEntity();
								itemEntity.setId(jsonObject.getInt("id"));
								itemEntity.setLineId(jsonObject.getInt("lineId"));
								itemEntity.setSchedules(jsonObject.getInt("schedules"));
								itemEntity.setItemType(jsonObject.getString("itemType"));
								itemEntity.setSpotId(jsonObject.getString("spotId"));
								itemEntity.setName(jsonObject.getString("name"));
								itemEntity.setPriceNote(jsonObject.getString("priceNote"));
								itemEntity.setDuration(jsonObject.getString("duration"));
								itemEntity.setTourOrder(jsonObject.getInt("tourOrder"));
								itemEntity.setShowType(jsonObject.getInt("showType"));

								itemlist.add(itemEntity);
							}

							// itemListEntity must already be non-null here. Its old items are
							// cleared before the new list is set, and the entity is then saved
							// under routesCacheKey.
							fragment.itemListEntity.getRoutesItems().clear();
							fragment.itemListEntity.setRoutesItems(itemlist);

							CustomApp.getInstance().saveObject(
									fragment.itemListEntity, routesCacheKey);
						}
					}
				}
				catch (Exception e)
				{
					// On a parse or request error "network" is returned so the user is told the
					// load failed.
					e.printStackTrace();
					return "network";
				}
			}
			else
			{
				// With no connection the result is network, checked here against the application
				// context.
				if (!NetUtil.isConnnected(CustomApp.getInstance()))
					return "network";// 网络连接异常
			}
		}
		return flag;
	}

	protected void showRoutesResult(String result)
	{
		// This runs on the UI thread. The progress view is hidden in every case, including cache
		// loads where it was never shown.
		fragment.routesDetailActivity.hiddenProgressLoadingView();
		if (result.equals("network"))
		{
			Toast.makeText(fragment.routesDetailActivity, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
		else if(fragment.itemListEntity.getRoutesItems().size()>0)
		{
			fragment.addItemViews();
		}
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		// This runs on a worker thread and hands the parameters on as a String array whose first
		// element is the route id.
		return fetchRoutesDetail((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showRoutesResult((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// 当前是否有网络连接
		if (NetUtil.isConnnected(CustomApp.getInstance()) && !CustomApp.getInstance().isReadDataCache(routesCacheKey))
		{
			fragment.routesDetailActivity.showProgressLoadingView();
		}
	}
}
