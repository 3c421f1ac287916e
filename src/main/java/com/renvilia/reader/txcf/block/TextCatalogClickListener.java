/*
 * Opens the catalog ranking page when the button in a text breed row is tapped, the text-adapter
 * counterpart of CatalogClickListener. catalogID and catalogName come from the item captured at
 * bind time, and mOtherID is always the fixed "3".
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.RankOtherPage;

class TextCatalogClickListener implements android.view.View.OnClickListener {
	final BreedTextAdapter adapter;
	final BlockItemInfo item;

	TextCatalogClickListener(BreedTextAdapter adapter, BlockItemInfo item) {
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
