/*
 * Opens the breed detail screen when a numbered catalog row is tapped. The position fixed when the
 * row was built is looked up in the adapter's items at click time. The item's contentId and name
 * are sent with the block's pageId and subtitle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BreedInfoIntroduce;

class CatalogRowClickListener implements android.view.View.OnClickListener {
	final CatalogAdapter adapter;
	final int position;

	CatalogRowClickListener(CatalogAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// position must still index a real item when the click arrives, because an out-of-range
		// lookup is not caught here.
		BlockItemInfo item = (BlockItemInfo) adapter.items.get(position);
		String contentId = item.contentId;

		Intent intent = new Intent(adapter.owner.context,
				BreedInfoIntroduce.class);
		intent.putExtra("breedInfoId", contentId);
		intent.putExtra("PAGE_ID_TAG", adapter.owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", adapter.owner.subtitle);
		intent.putExtra("blockName", item.name);
		adapter.owner.context.startActivity(intent);
	}
}
