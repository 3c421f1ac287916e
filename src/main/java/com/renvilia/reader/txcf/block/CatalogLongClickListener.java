package com.renvilia.reader.txcf.block;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long presses on catalog rows.
 */
class CatalogLongClickListener implements AdapterView.OnItemLongClickListener {
	final CatalogListBlock owner;

	CatalogLongClickListener(CatalogListBlock block) {
		this.owner = block;
	}

	// consumes long presses so no context action is started
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning true consumes the event.
		return true;
	}
}
