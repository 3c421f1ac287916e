/*
 * Opens the catalog ranking page for an item when its button in a classic breed row is tapped. The
 * item is captured at bind time; its catalogId and title are sent as catalogID and catalogName,
 * and mOtherID is always the fixed "3".
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.RankOtherPage;

class CatalogClickListener implements android.view.View.OnClickListener {
	final BreedClassicAdapter adapter;
	final BlockItemInfo item;

	CatalogClickListener(BreedClassicAdapter adapter, BlockItemInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, RankOtherPage.class);
		String catalogId = item.catalogId;
		String catalogName = item.title;
		intent.putExtra("catalogID", catalogId);
		intent.putExtra("catalogName", catalogName);
		intent.putExtra("mOtherID", "3");
		adapter.context.startActivity(intent);
	}
}
