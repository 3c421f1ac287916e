/*
 * Opens the BookAbstract screen for the item at a fixed adapter position. It passes that item's
 * contentId as the content id and the activity's busyCode and failCode as the page and block id
 * extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class OpenAbstractClickListener implements View.OnClickListener {

	final int position;
	final ContentListAdapter adapter;

	OpenAbstractClickListener(ContentListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed when the row is built, so this reads whichever item is at that
		// index when the click happens.
		BlockItemInfo bookmark = (BlockItemInfo) adapter.items.get(position);
		String id = bookmark.contentId;
		Intent intent = new Intent(adapter.activity, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG", id);
		intent.putExtra("PAGE_ID_TAG", adapter.activity.busyCode);
		intent.putExtra("BLOCK_ID_TAG", adapter.activity.failCode);
		adapter.activity.startActivity(intent);
	}
}
