/*
 * Opens the breed detail screen when a whole text row is tapped. The position captured at bind
 * time is looked up in the adapter's items when the click arrives. The item's contentId and name
 * are then sent with the owning block's pageId and subtitle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BreedInfoIntroduce;

class BreedTextClickListener implements android.view.View.OnClickListener {
	final BreedTextAdapter adapter;
	final int position;

	BreedTextClickListener(BreedTextAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// position must still be a valid index into items when the click happens, because nothing
		// here catches a failed lookup.
		BlockItemInfo item = (BlockItemInfo) adapter.items.get(position);
		String contentId = item.contentId;

		Intent intent = new Intent(adapter.owner.context,
				BreedInfoIntroduce.class);
		intent.putExtra("breedInfoId", contentId);
		intent.putExtra("PAGE_ID_TAG", adapter.owner.pageId);
		intent.putExtra("blockID", adapter.owner.subtitle);
		intent.putExtra("blockName", item.name);
		adapter.owner.context.startActivity(intent);
	}
}
