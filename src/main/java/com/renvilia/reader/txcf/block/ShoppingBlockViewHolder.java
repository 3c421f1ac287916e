/*
 * Keeps the child views of one shopping row, along with the adapter that created it, so bindView
 * can fill them from the view's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShoppingBlockViewHolder {
	public ImageView icon;
	public TextView label;
	public TextView author;
	public RatingBar rating;
	public TextView originalPrice;
	public TextView sellingPrice;
	public TextView saleStatus;
	public TextView sellingPriceLetter;
	public TextView originalPriceLetter;
	/**
	 * The shadow image is drawn over the cover and reset on every bind.
	 */
	public ImageView iconShadow;
	final ShoppingBlockAdapter adapter;

	ShoppingBlockViewHolder(ShoppingBlockAdapter shoppingBlockAdapter) {
		adapter = shoppingBlockAdapter;
	}
}
