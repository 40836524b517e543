/*
 * Applies background results to Myadt_trip_detailed on the handler's thread. Message 100 builds
 * the route views and chains 200, which totals the package size of each item that has a spot id.
 * 300 shows the placeholder, and 400 hides it with a failure toast. 500 hides it and opens
 * Myadt_TouristGetcode with the reply text.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jf.andaotong.entity.RoutesDetailItemEntity;

class TripDetailedMessageHandler extends Handler {

	final Myadt_trip_detailed tripDetailed;
	
	TripDetailedMessageHandler(Myadt_trip_detailed tripDetailed) {
		this.tripDetailed = tripDetailed;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Intent intent;
		Bundle bundle;
		switch (msg.what) {
		case 100:
			// 加载“路区信息”的具体内容
			tripDetailed.addRouteItems();
			tripDetailed.routeContainer.invalidate();

			// Sent after the views are added, so that the size count covers the route items just
			// loaded.
			tripDetailed.messageHandler.sendEmptyMessage(200);
			break;
		// 获取景点、门票包的大小
		case 200:
			// 清空景点、门票包大小
			tripDetailed.resCount = 0;

			// 循环加载
			for (int i = 0; i < tripDetailed.routeItems.size(); i++) {
				// itemType holds the spot id, and items with a null or empty one are skipped. For
				// example, items with spot ids a, "" and b add two sizes to resCount.
				String itemType = ((RoutesDetailItemEntity) tripDetailed.routeItems.get(i)).getSpotId();

				if (itemType == null || itemType.isEmpty()) {
				} else {
					tripDetailed.resCount += tripDetailed
							.queryPacketSize(((RoutesDetailItemEntity) tripDetailed.routeItems.get(i))
									.getSpotId());
					// spotIds is appended to, not reset like resCount, so a repeated 200 adds the
					// same ids again.
					tripDetailed.spotIds.add(((RoutesDetailItemEntity) tripDetailed.routeItems.get(i))
							.getSpotId());
				}
			}
			
			break;
		case 300:
			// 请求中
			tripDetailed.placeHolderView.setVisibility(View.VISIBLE);
			break;
		case 400:
			// 请求失败
			tripDetailed.placeHolderView.setVisibility(View.GONE);
			Toast.makeText(tripDetailed.getApplicationContext(), "请求失败，无人送票",
					Toast.LENGTH_SHORT).show();
			break;
		case 500:
			// 显示请求结果
			tripDetailed.placeHolderView.setVisibility(View.GONE);
			intent = new Intent(tripDetailed.getApplicationContext(),
					Myadt_TouristGetcode.class);
			bundle = new Bundle();
			// The extras carry type 4 and the reply text. Request code 2 identifies this result
			// when the activity returns.
			bundle.putInt("type", 4);
			bundle.putString("info", tripDetailed.spotIdText);
			intent.putExtras(bundle);
			// 启动Activity,设置请求码
			// 将一个意图发起出去，并且接收活动的返回的值
			tripDetailed.startActivityForResult(intent, 2);

			break;
		default:
			break;
		}
	}
}
