/*
 * Holds the child views of one search result row; PhySearchResultAdapter.initHolder fills it and
 * keeps it as the row's tag, so a recycled row is rebound without new lookups.
 */
package com.renvilia.reader.myspace;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
	public RatingBar ratingBar;
	public TextView labelView;
	public TextView authorView;
	public TextView originalCostLetterView;
	public TextView originalCostView;
	public TextView minSellingPriceLetterView;
	public TextView minSellingPriceView;
	public TextView saleStatusView;
	public ImageView iconView;
	public ImageView iconShadowView;
}
