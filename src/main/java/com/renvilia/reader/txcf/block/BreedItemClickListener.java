/*
 * Handles taps on a BreedListBlock's list by opening the breed detail screen. The item comes from
 * the list's current adapter, and its contentId and name are sent with the block's pageId and
 * subtitle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BreedInfoIntroduce;

class BreedItemClickListener implements AdapterView.OnItemClickListener {
	final BreedListBlock owner;

	BreedItemClickListener(BreedListBlock block) {
		this.owner = block;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			BlockItemInfo item = (BlockItemInfo) owner.listView.getAdapter().getItem(position);
			String contentId = item.contentId;

			Intent intent = new Intent(owner.context, BreedInfoIntroduce.class);
			intent.putExtra("breedInfoId", contentId);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("blockID", owner.subtitle);
			intent.putExtra("blockName", item.name);
			owner.context.startActivity(intent);

		} catch (Exception e) {
			// Any failure, such as an element that is not a BlockItemInfo, is printed, and the tap
			// has no other effect.
			e.printStackTrace();
		}
	}
}
