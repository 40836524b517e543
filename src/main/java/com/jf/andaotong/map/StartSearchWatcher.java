/*
 * Watches the route start field: each edit triggers a list search unless pendingFlagO is set, and
 * the flag is cleared after the edit, so it suppresses only one change.
 */
package com.jf.andaotong.map;

import android.text.Editable;
import android.text.TextWatcher;

class StartSearchWatcher
  implements TextWatcher
{
        StartSearchWatcher(final SpotMapActivity activity)
        {
          this.activity = activity;
        }

        public void afterTextChanged(Editable s)
        {
          try
          {
     
	            if (!activity.pendingFlagO) {
	              // Only the literal placeholder text "地图上的点" keeps the chosen startPoint; any
	              // other text clears it.
	              if (!s.toString().equals("地图上的点")) {
	            	  activity.startPoint = null;
	              }
	            	  // 1 marks the start field as the target of getLists; the end field uses 2.
	            	  activity.routeEndpointIndex = 1;
	              activity. getLists(s.toString());
	            }
	            activity.pendingFlagO = false;
          }
          catch (Exception e)
          {
            // An exception thrown before the reset skips clearing pendingFlagO, because the reset
            // sits inside the same try block.
            e.printStackTrace();
          }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        final SpotMapActivity activity;
      }
