/*
 * Holds the child views of one CoverNameSynopsisAdapter row; the adapter stores it as the row tag
 * and fills its fields in getView, and the owning block recycles its icon bitmap on release.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class CoverViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView summary;
	public TextView author;
	public ImageView iconShadow;
	public RatingBar rating;
	final CoverNameSynopsisBlock owner;

	CoverViewHolder(CoverNameSynopsisBlock coversingerblock) {
		owner = coversingerblock;
	}
}
