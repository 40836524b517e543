/*
 * Parses the companion-location JSON carried in the message bundle under "response" and rebuilds
 * the activity's companionSelection map and companionPoiList from its "info" array. It then
 * refreshes the companion adapter, the panel, the POI count and the map. Both collections are
 * cleared before parsing. A failed or empty response therefore leaves no companions from an
 * earlier request.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class CompanionResponseCallback
  implements Handler.Callback
{
  final SpotMapActivity activity;

  CompanionResponseCallback(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public boolean handleMessage(Message msg)
  {
    this.activity.hideLoading();
    this.activity.companionSelection.clear();
    this.activity.companionPoiList.clear();
    String response = msg.getData().getString("response");
    try
    {
      JSONObject json = new JSONObject(response);
      if (json.getString("succflag").equals("success"))
      {
        JSONArray companions = json.getJSONArray("info");
        if (companions.length() > 0)
        {
          // The map and the list are refilled while holding the map's monitor, so code that locks
          // the same map sees them only before or after the refill.
          synchronized (this.activity.companionSelection)
          {
            this.activity.companionSelection.clear();
            for (int i = 0; i < companions.length(); i++)
            {
              JSONObject companionJson = companions.getJSONObject(i);
              // Each PoiInfo is built from the array index i, nickName, xPoint and yPoint, an
              // empty string and the COMPANION category value, with the remaining arguments null.
              PoiInfo poiInfo = new PoiInfo(i, companionJson.getString("nickName"), companionJson.getDouble("xPoint"), companionJson.getDouble("yPoint"), "", POICategory.COMPANION.getValue(), null, null, null, null);
              // Every companion starts selected, and the list keeps the array's order.
              this.activity.companionSelection.put(poiInfo, Boolean.valueOf(true));
              this.activity.companionPoiList.add(poiInfo);
            }
          }
        }
        else
        {
          Toast.makeText(this.activity, "没有查到符合条件的同伴位置信息！", Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        Log.v("HTTP POST RESPONSE", response);
      }
      // This refresh also runs when succflag is not "success". A JSON error clears the companions
      // and refreshes only the adapter, count and map.
      this.activity.companionAdapter.notifyDataSetChanged();
      this.activity.companionButton.setSelected(true);
      this.activity.showCompanionPanel();
      this.activity.setPoiCount(this.activity.companionPoiList.size());
      SpotMapActivity._mapControl.repaint();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.activity.companionSelection.clear();
      this.activity.companionPoiList.clear();
      this.activity.companionAdapter.notifyDataSetChanged();
      this.activity.setPoiCount(0);
      SpotMapActivity._mapControl.repaint();
    }
    // Returning false lets the Handler's own handleMessage run after this callback.
    return false;
  }
}
