/*
 * Opens the book abstract screen when a row of a RankListBlock3 list is tapped. It passes the
 * row's content id and the block's special area, page and block ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class RankItemClickListener3 implements AdapterView.OnItemClickListener {

	final RankListBlock3 block;

	RankItemClickListener3(RankListBlock3 block) {
		this.block = block;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {

		try {
			// Reads through the list view's current adapter, so the cast holds only while that
			// adapter serves BlockItemInfo entries.
			String contentId = ((BlockItemInfo) block.listView.getAdapter()
					.getItem(position)).contentId;
			Intent intent = new Intent(block.context,
					BookAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("SpecialArea_ID", block.specialAreaId);
			intent.putExtra("PAGE_ID_TAG", block.pageId);
			intent.putExtra("BLOCK_ID_TAG", block.subtitle);
			block.context.startActivity(intent);

		} catch (Exception e) {

			// On failure the stack trace is printed and no screen opens.
			e.printStackTrace();
		}
		

	}

}
