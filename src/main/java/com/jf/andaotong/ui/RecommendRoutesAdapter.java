/*
 * List adapter that fills one row per RoutesDetailEntity with the name, provider note, price and
 * discount with units, a 1-based index, a circle button and icons for what the route includes.
 * Rows reuse views through a RouteViewHolder kept as the row's tag. It gets the RecommendRoutes
 * activity from CustomApp by name to read colours, so that activity must be registered before the
 * adapter is made. setListItems swaps the data and redraws the list.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.GestureListener;
import com.jf.andaotong.view.CircleButton;

import java.util.List;

public class RecommendRoutesAdapter extends BaseAdapter {	
		
	private LayoutInflater inflater;
	/**
	 * Raw list; getView casts each element to RoutesDetailEntity.
	 */
	private List listItems;
	GestureListener itemListener;
	GestureDetector gestureDetector;
	
	private RecommendRoutes activity;
	
	public RecommendRoutesAdapter(Context context, List listItems) {
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.activity = (RecommendRoutes) CustomApp.getInstance().getActivityInstance("RecommendRoutes");
		
		itemListener = new GestureListener();
		gestureDetector = new GestureDetector(itemListener);
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0 || position > listItems.size()) position = 0;
		RouteViewHolder holder;
		
		// A new row inflates the layout and caches its child views in the holder. A recycled row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new RouteViewHolder();
			convertView = inflater.inflate(R.layout.product_item_detail_2, null);
			// 描画用圆Button
			holder.circleButton = (CircleButton)convertView.findViewById(R.id.ordinal_button);
			// 设定产品名显示TextView
			holder.nameView = (TextView)convertView.findViewById(R.id.product_name);
			// 设定价格
			holder.priceView = (TextView)convertView.findViewById(R.id.price_box);
			// 设定供应商title
			holder.providerMemoView = (TextView)convertView.findViewById(R.id.provider_memo);
			// 设定价格
			holder.priceView = (TextView)convertView.findViewById(R.id.price_box);
			// 设定优惠价
			holder.discountView = (TextView)convertView.findViewById(R.id.discount);
			// 设定价格单位
			holder.priceUnitView = (TextView)convertView.findViewById(R.id.product_price_unit);
			// 设定优惠单位
			holder.discountUnitView = (TextView)convertView.findViewById(R.id.product_discount_unit);
			// 设定序号
			holder.indexView = (TextView)convertView.findViewById(R.id.index);
			// 设定自由行下标
			holder.freeTravelView = convertView.findViewById(R.id.free_travel_logo_image);
			// 设定门票下标
			holder.ticketIcon = (ImageView)convertView.findViewById(R.id.ticket_icon);
			// 设定交通下标
			holder.transportIcon = (ImageView)convertView.findViewById(R.id.transport_icon);
			// 设定餐饮下标
			holder.diningIcon = (ImageView)convertView.findViewById(R.id.dining_icon);
			// 设定住宿下标
			holder.hotelIcon = (ImageView)convertView.findViewById(R.id.hotel_icon);
			// 设定导游下标
			holder.guidingIcon = (ImageView)convertView.findViewById(R.id.guiding_icon);
			// 触摸区
			holder.touchArea = convertView.findViewById(R.id.scale_view);
			// 价格layout
			holder.priceLayout = convertView.findViewById(R.id.price_layout);
			// 优惠layout
			holder.discountLayout = convertView.findViewById(R.id.discount_layout);
									
			convertView.setTag(holder);
		} else {			
			holder = (RouteViewHolder)convertView.getTag();
		}
				
		// Everything below runs on every bind, new or recycled, so each visibility is set both
		// ways and no value from an earlier row survives.
		RoutesDetailEntity entity =(RoutesDetailEntity) listItems.get(position);
		
		// Stroke width is 1 dp in pixels, truncated to int, e.g. 2 px at density 2.0.
		holder.circleButton.setRoundWidth((int) (1.0F * GlobalVar.density));		
		holder.circleButton.setStroke(true);
		holder.circleButton.setCircleStrokeColor(activity.getResources().getColor(R.color.routes_stroke_color));
		holder.circleButton.setCircleFillColor(activity.getResources().getColor(R.color.white));		
		holder.nameView.setText(entity.getName());		
		holder.priceView.setText(String.valueOf(entity.getTourPrice()));
		String providerMemo = entity.getProviderMemo();
		holder.providerMemoView.setText(providerMemo);
		holder.priceUnitView.setText(entity.getPriceUnit());
		// The price and discount blocks show only when their text passes visibilityFor.
		holder.priceLayout.setVisibility(visibilityFor(String.valueOf(entity.getTourPrice())));
		holder.discountView.setText(String.valueOf(entity.getDiscount()));
		holder.discountUnitView.setText(entity.getPriceUnit());
		holder.discountLayout.setVisibility(visibilityFor(String.valueOf(entity.getDiscount())));
		// The shown index is 1-based.
		holder.indexView.setText(String.valueOf(position + 1));		
		// The free-travel logo shows only when the provider text equals "自由行".
		int freeVisible = entity.getProvider().equals("自由行")?View.VISIBLE:View.GONE;
		holder.freeTravelView.setVisibility(freeVisible);
		// Each inclusion icon shows only for a flag of exactly 1; any other value hides it.
		int ticketVisible = entity.getTicket() == 1?View.VISIBLE:View.GONE;
		holder.ticketIcon.setVisibility(ticketVisible);
		int transportVisible = entity.getTransportation() == 1?View.VISIBLE:View.GONE;
		holder.transportIcon.setVisibility(transportVisible);
		int diningVisible = entity.getDining() == 1?View.VISIBLE:View.GONE;
		holder.diningIcon.setVisibility(diningVisible);
		int hotelVisible = entity.getHotel() == 1?View.VISIBLE:View.GONE;
		holder.hotelIcon.setVisibility(hotelVisible);
		int guidingVisible = entity.getGuiding() == 1?View.VISIBLE:View.GONE;
		holder.guidingIcon.setVisibility(guidingVisible);
		convertView.setBackgroundResource(R.drawable.product_item_background_2);	
		// A new touch listener is attached on each bind, so it carries this row's position even
		// after the view is recycled.
		holder.touchArea.setOnTouchListener(new RecommendRoutesAdapterTouchListener(this, position));		
		
		return convertView;
	}
	
	private int visibilityFor(String price) {
		// Only the first character is tested: "128" is visible, while "0", "0.0" and also "0.5"
		// are hidden.
		boolean visible = price != null && price.length() > 0 && !price.startsWith("0");
		return visible 
				? View.VISIBLE 
				: View.GONE;
	}
	
	public List getListItems(){
		return listItems;
	}
	
	public void setListItems(List data){
		// Keeps the given list reference itself and asks the list view to redraw.
		this.listItems = data;
		notifyDataSetChanged();
	}
}
