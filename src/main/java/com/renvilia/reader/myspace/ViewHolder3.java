/*
 * Holds one row's child views so SubscriptionAdapter finds them once at inflation and reuses them
 * when the row is recycled.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder3 {


	final SubscriptionAdapter adapter;

	ViewHolder3(SubscriptionAdapter subscriptionAdapter) {
		adapter = subscriptionAdapter;
	}

	public ImageView coverView;
	public TextView titleView;
	public TextView dataView;
	public View container;
	public ImageView newIcon;
	public Button unsubscribeButton;
	public TextView prepayView;

}
