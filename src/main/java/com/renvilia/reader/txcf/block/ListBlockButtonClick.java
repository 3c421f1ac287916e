/*
 * Opens RankOtherPage for the catalog of the row whose name button was tapped. It sends that
 * catalog's name and ID with the owning ListBlock's catalog, special area, page and block IDs.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.RankOtherPage;

/**
 * <p>The Class ListBlockButtonClick.</p>
 */
class ListBlockButtonClick implements View.OnClickListener {
	final ListBlockAdapter adapter;
	final int position;

	/**
	 * Instantiates a new list block button click.
	 *
	 * @param adapter the adapter
	 * @param position the position
	 */
	ListBlockButtonClick(ListBlockAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is read through the list's adapter, which ListBlock sets to this same
		// ListBlockAdapter, so position indexes the same list.
		BlockItemInfo itemInfo = (BlockItemInfo) adapter.owner.listView
				.getAdapter().getItem(position);
		String catalogName = itemInfo.name;
		
		Intent intent = new Intent(adapter.owner.context,
				RankOtherPage.class);
		intent.putExtra("SpecialArea_ID", adapter.owner.specialAreaId);
		intent.putExtra("catalogName", catalogName);
		intent.putExtra("catalogID", itemInfo.catalogId);
		intent.putExtra("mOtherID", adapter.owner.catalogId);
		intent.putExtra("PAGE_ID_TAG", adapter.owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", adapter.owner.subtitle);
		adapter.owner.context.startActivity(intent);
	}
}
