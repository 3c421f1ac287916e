/*
 * Opens the breed detail screen for the clicked gallery position. It passes the item's object id
 * and block name, plus the host's content id and page id, as extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class BreedItemClickListener implements View.OnClickListener {
	final int position;
	final BreedGalleryAdapter adapter;
	BreedItemClickListener(BreedGalleryAdapter breedGalleryAdapter, int position) {
		this.adapter = breedGalleryAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item is read from the host's blockAdapter at the stored position, so that adapter's
		// positions must line up with the gallery's.
		final BlockItemInfo blockItemInfo = (BlockItemInfo) adapter.host.blockAdapter.getItem(position);
		final String objectId = blockItemInfo.objectId;
		final String blockName = blockItemInfo.blockName;
		Intent intent = new Intent(adapter.context, BreedInfoIntroduce.class);
		intent.putExtra("breedInfoId", objectId);
		intent.putExtra("blockName", blockName);
		intent.putExtra("blockID", adapter.host.contentId);
		intent.putExtra("PAGE_ID_TAG", adapter.host.pageId);
		adapter.context.startActivity(intent);
	}
}
