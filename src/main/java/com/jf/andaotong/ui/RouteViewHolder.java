/*
 * Holds references only and has no logic; whoever fills a route row sets and reads every field,
 * including one icon for each service kind.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.view.CircleButton;

/**
 * Caches the views of one recommended-route row; kept as the row's tag.
 */
class RouteViewHolder
{
	CircleButton circleButton;

	TextView nameView;
	TextView priceView;
	TextView providerMemoView;
	TextView discountView;
	TextView priceUnitView;
	TextView discountUnitView;
	TextView indexView;

	View freeTravelView;

	ImageView ticketIcon;
	ImageView transportIcon;
	ImageView diningIcon;
	ImageView hotelIcon;
	ImageView guidingIcon;

	View touchArea;
	View priceLayout;
	View discountLayout;
}
