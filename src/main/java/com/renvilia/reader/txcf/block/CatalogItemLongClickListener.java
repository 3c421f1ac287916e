/*
 * Consumes every long press on the catalog list's rows without acting on it.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

/**
 * 对目录列表项长按只做了实例，没有具体实现
 * 
 */
class CatalogItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CatalogListBlock2 owner;

	CatalogItemLongClickListener(CatalogListBlock2 parent) {
		owner = parent;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning true marks the long press as handled.
		return true;
	}
}
