/*
 * Caches the views of one MixtureListAdapter row; the adapter refills every field on each bind and
 * stores the holder as the row view's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MixtureViewHolder {

	final MixtureListBlock block;
	public ImageView icon;
	public ImageView iconShadow;
	public TextView label;
	public TextView data;
	public TextView publishTime;
	public TextView titleLabel;
	public RelativeLayout layout;
	public LinearLayout textLayout;

	MixtureViewHolder(MixtureListBlock mixturelistblock) {
		super();
		block = mixturelistblock;
	}

}
