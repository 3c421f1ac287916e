/*
 * Keeps the views of one ProductItemAdapter row so bindItem can fill them; getView sets every
 * field before binding.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ProductItemHolder {
	public TextView dataView;

	public ImageView iconView;

	public ImageView iconShadowView;

	public TextView labelView;

	public TextView monthView;
	
	public RatingBar ratingBar;

	final PaperMoreListBlock owner;

	ProductItemHolder(PaperMoreListBlock owner) {
		this.owner = owner;
	}

}
