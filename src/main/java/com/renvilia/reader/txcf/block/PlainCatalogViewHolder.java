/*
 * Icon, title and description views of one PlainCatalogAdapter row, stored as the row's tag for
 * bindView.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 目录列表项ViewHolder
 * 
 */
class PlainCatalogViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView recommend;
	
	final PlainCatalogAdapter owner;
	PlainCatalogViewHolder(PlainCatalogAdapter parent) {
		owner = parent;
	}
}
