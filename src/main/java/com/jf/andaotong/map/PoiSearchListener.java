/*
 * Of the search callbacks, only the POI-result one acts: it fills RouteListActivity's start or end
 * suggestion adapter, chosen by searchType, where 1 is start and 2 is end. An empty or null result
 * re-runs poiSearchInCity with the current text of the matching input. The startSearching and
 * endSearching flags are what the timeout tasks read to decide whether results arrived.
 */
package com.jf.andaotong.map;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import java.util.ArrayList;

class PoiSearchListener
  implements MKSearchListener
{
  final RouteListActivity activity;

  PoiSearchListener(RouteListActivity activity)
  {
    this.activity = activity;
  }

  public void onGetAddrResult(MKAddrInfo result, int error)
  {
  }

  public void onGetBusDetailResult(MKBusLineResult result, int error)
  {
  }

  public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error)
  {
  }

  public void onGetPoiDetailSearchResult(int type, int error)
  {
  }

  public void onGetPoiResult(MKPoiResult result, int type, int error)
  {
    // The active field's adapter is emptied first, so a retry does not keep the previous query's
    // rows on screen. Any other searchType leaves both adapters alone.
    if (1 == this.activity.searchType)
    {
      this.activity.startAdapter.setData(new ArrayList());
      this.activity.startAdapter.notifyDataSetChanged();
    }
    else if (2 == this.activity.searchType)
    {
      this.activity.endAdapter.setData(new ArrayList());
      this.activity.endAdapter.notifyDataSetChanged();
    }
    // Both flags drop to false on every callback, and only the active field's flag is set again
    // below when POIs arrive. A timeout task firing during a retry therefore sees the search as
    // unfinished.
    this.activity.startSearching = false;
    this.activity.endSearching = false;
    if ((result == null) || (result.getNumPois() == 0))
    {
      // give up after five empty searches, otherwise search again
      if (5 <= this.activity.searchAttempts)
      {
        // If a timeout task has already set searchCancelled, message 201 is not sent. Once it is
        // sent, it is not sent again.
        if (!this.activity.searchCancelled)
        {
          System.out.println("没有查到此目的地，请您修改");
          this.activity.handler.sendEmptyMessage(201);
          this.activity.searchCancelled = true;
        }
        return;
      }
      if (1 == this.activity.searchType)
      {
        this.activity.searchEngine.poiSearchInCity(this.activity.cityName, this.activity.startInput.getText().toString());
        // The count rises after each retry request. If searchAttempts starts at 0, the sixth
        // consecutive empty result is the one that gives up.
        this.activity.searchAttempts = (1 + this.activity.searchAttempts);
        return;
      }
      if (2 == this.activity.searchType)
      {
        this.activity.searchEngine.poiSearchInCity(this.activity.cityName, this.activity.endInput.getText().toString());
        this.activity.searchAttempts = (1 + this.activity.searchAttempts);
        return;
      }
    }
    // A non-null result reaches this point with POIs, or empty with a searchType other than 1 or
    // 2, in which case nothing changes.
    if (result != null)
    {
      if (1 == this.activity.searchType)
      {
        this.activity.startSearching = true;
        this.activity.startAdapter.setData(result.getAllPoi());
        this.activity.startAdapter.notifyDataSetChanged();
      }
      else if (2 == this.activity.searchType)
      {
        this.activity.endSearching = true;
        this.activity.endAdapter.setData(result.getAllPoi());
        this.activity.endAdapter.notifyDataSetChanged();
      }
    }
  }

  public void onGetShareUrlResult(MKShareUrlResult result, int type, int error)
  {
  }

  public void onGetSuggestionResult(MKSuggestionResult result, int error)
  {
  }

  public void onGetTransitRouteResult(MKTransitRouteResult result, int error)
  {
  }

  public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error)
  {
  }
}
