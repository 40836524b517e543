/*
 * Fragment for one route tab. It reads its route position and paging values from its arguments and
 * starts a RecommendRoutesLoadTask each time its view is created. It shows routesList through a
 * RecommendRoutesAdapter on a CustomSlidingListView. refreshList stores the list in the activity's
 * shared cache under its position and pushes the items to the adapter. The load task is cancelled
 * when the view is destroyed.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.view.CustomSlidingListView;

public class RecommendRoutesFragment extends Fragment {	

	RecommendRoutesAdapter adapter;
	RoutesDetailListEntity routesList;
	RecommendRoutes routesActivity;
	
	String regionId = "";
	boolean loaded = false;
	private int currentPage;
	int position;
	int page;
	int pageSize;
		
	private View rootView;
	private CustomSlidingListView listView;
	
	private RecommendRoutesLoadTask loadTask;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);				
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		routesActivity = (RecommendRoutes) CustomApp.getInstance().getActivityInstance("RecommendRoutes");
		
		// Without arguments every number becomes -1, so position + 1 is 0, unlike currentPage, and
		// loaded ends up true.
		if (getArguments() == null) {
			regionId = "";
			pageSize = -1;
			page = -1;
			position = -1;
			currentPage = -1;
		} else {
			regionId = getArguments().getString("regionId");
			currentPage = getArguments().getInt("current");
			position = getArguments().getInt("pos");
			pageSize = getArguments().getInt("pz");
			page = getArguments().getInt("p");
		}
		
		// loaded is false only for the tab that was selected when this fragment was made, e.g.
		// current 2 with pos 1.
		loaded = currentPage != position + 1?true:false;
		
		routesList = new RoutesDetailListEntity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.route_products_page, container, false);		
		loadTask = new RecommendRoutesLoadTask(this);
		loadTask.execute(new String[0]);
		initList();
		
		return rootView;
	}
		
	private void initList() {
		listView = (CustomSlidingListView) rootView.findViewById(R.id.listView1);
		listView.setOnScrollListener(new RecommendRoutesScrollListener(this));
    	adapter = new RecommendRoutesAdapter(CustomApp.getInstance(), routesList.getRoutesItems());
        listView.setAdapter(adapter);
	}

	final void refreshList() {
		String key = String.valueOf(position);
		// Only the first list stored for a position stays in the cache, but every call still
		// refreshes the adapter.
		if (!routesActivity.getDetailListMap().containsKey(key)) {
			routesActivity.getDetailListMap().put(key, routesList);
		}	
		adapter.setListItems(routesList.getRoutesItems());
	}
	
	@Override
	public void onDestroyView() {
		// Cancelled with interruption allowed; onCreateView starts a new task if the view is
		// rebuilt.
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
