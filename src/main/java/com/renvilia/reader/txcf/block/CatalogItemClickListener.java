/*
 * Handles item clicks on a CatalogListBlock's list by logging the item's content id and opening
 * the breed detail screen for it. Unlike the breed listeners, it sends the block's subtitle under
 * BLOCK_ID_TAG rather than blockID.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BreedInfoIntroduce;
import com.renvilia.reader.myspace.Logger;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
	final CatalogListBlock owner;

	CatalogItemClickListener(CatalogListBlock block) {
		this.owner = block;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			// At the more row's position, getItem is past the end of the items, so it throws and
			// the catch below absorbs the error.
			BlockItemInfo mItem = (BlockItemInfo) owner.listView.getAdapter().getItem(position);
			String contentId = mItem.contentId;

			Logger.logError("CatalogListBlock", "Content id: "+contentId);
			
			Intent intent = new Intent(owner.context, BreedInfoIntroduce.class);
			intent.putExtra("breedInfoId", contentId);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
			intent.putExtra("blockName", mItem.name);
			owner.context.startActivity(intent);

		} catch (Exception e) {
			// Any failure is printed, and the click has no further effect.
			e.printStackTrace();
		}
	}
}
