/*
 * Opens a book abstract screen for a tapped RankListBlock2 row. It picks the physical-book screen
 * when the block's kind is 47 and the regular one otherwise, and passes the content id, special
 * area id, page id and subtitle.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class RankItemClickListener2 implements AdapterView.OnItemClickListener {

	final RankListBlock2 listblock;

	RankItemClickListener2(RankListBlock2 rankblock) {
		super();
		listblock = rankblock;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		try {
			// The content id comes from the list view's current adapter; any failure here or in
			// starting the activity is logged and nothing opens.
			final String key = ((BlockItemInfo) listblock.listView
					.getAdapter().getItem(i)).contentId;
			Intent intent;
			if (listblock.kind == 47) {
				intent = new Intent(listblock.context,
						PhysicalBookAbstract.class);
				intent.putExtra("SpecialArea_ID",
						listblock.specialAreaId);
			} else {
				intent = new Intent(listblock.context,
						BookAbstract.class);

				intent.putExtra("SpecialArea_ID",
						listblock.specialAreaId);

			}
			intent.putExtra("CONTENT_ID_TAG", key);
			intent.putExtra("PAGE_ID_TAG",
					listblock.pageId);
			intent.putExtra("BLOCK_ID_TAG",
					listblock.subtitle);
			listblock.context.startActivity(intent);
		}

		catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
