package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holds the child views of one pay-per-month row so bindView can reach them without searching
 * again.
 */
class ViewHolder {
	/**
	 * icon shadow view
	 */
	public ImageView iconShadow;

	/**
	 * pay per month icon view
	 */
	public ImageView icon;

	/**
	 * pay per month label view
	 */
	public TextView label;

	/**
	 * pay per month date / firsttitle view
	 */
	public TextView data;

	/**
	 * new ICON view
	 */
	public ImageView newIcon;

	/**
	 * author view
	 */
	public TextView author;

	/**
	 * ratingBar view
	 */
	public RatingBar ratingBar;
}
