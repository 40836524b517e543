package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

class PathItemClickListener
  implements AdapterView.OnItemClickListener
{
  
  PathItemClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The position indexes greenCarPathList directly. The shown length is green-car length plus
   * walking length.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    activity.greenCarPath = ((GreenCarPath)activity.greenCarPathList.get(position));

    activity.routeLengthText = activity.formatepathlength(activity.greenCarPath.GreenCarlength + activity.greenCarPath.walklength);
    // The legs' lengths come from the green-car line layer, which has no features while the GIS
    // licence refuses; the detail list shows the legs.
    try {
      activity.getlen();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    activity.showresult();
    activity.initExpandableList();

    // Repaints so the newly chosen path is drawn.
    SpotMapActivity._mapControl.repaint();
  }
  
  final SpotMapActivity activity;
}
