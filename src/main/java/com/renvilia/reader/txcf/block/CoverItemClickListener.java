/*
 * Opens the breed detail screen for a tapped cover in the looping gallery. The item comes from
 * coverAdapter.getBlock at the tapped position, and its contentId and name are sent with the
 * block's subtitle and pageId.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.BreedInfoIntroduce;

class CoverItemClickListener implements AdapterView.OnItemClickListener {

	final CoverGalleryBlock owner;

	CoverItemClickListener(CoverGalleryBlock block) {
		this.owner = block;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			BlockItemInfo item = owner.coverAdapter.getBlock(position);
			String contentId = item.contentId;
			Intent intent = new Intent(owner.context, BreedInfoIntroduce.class);
			intent.putExtra("breedInfoId", contentId);
			intent.putExtra("blockName", item.name);
			intent.putExtra("blockID", owner.subtitle);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			owner.context.startActivity(intent);
		} catch (Exception e) {
			// A failed lookup or start is printed and the tap is otherwise ignored; after release,
			// coverAdapter is null and the tap ends up here.
			e.printStackTrace();
		}
	}
}
