/*
 * Icon, title and description views of one CatalogAdapter2 row, kept as that row's tag.
 */
package com.renvilia.reader.txcf.block;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 目录列表项ViewHolder
 * 
 */
class CatalogViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView recommend;
	
	final CatalogAdapter2 owner;
	CatalogViewHolder(CatalogAdapter2 parent) {
		owner = parent;
	}
}
