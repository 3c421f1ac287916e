/*
 * Opens the paper reader when a row of a MixtureListBlock list is tapped, passing the tapped
 * item's key with the block's page id, subtitle and change title as intent extras.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.mnpaper.MnPaperReader;

class MixtureItemClickListener implements AdapterView.OnItemClickListener {

	final MixtureListBlock block;

	MixtureItemClickListener(MixtureListBlock mixturelistblock) {
		super();
		block = mixturelistblock;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String key = null;

		try {
			// The item comes from the list view's own adapter, so the position must match that
			// adapter's rows; any failure here, such as an item that is not a BlockItemInfo, is
			// logged and leaves the key null.
			key = ((BlockItemInfo) block.listView
					.getAdapter().getItem(position)).key;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the reader is opened even when the key could not be read
			Intent intent = new Intent(block.context,
					MnPaperReader.class);
			// Brings an existing reader instance forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("MN_PAPER_KEY", key);
			intent.putExtra("MN_PAPER_FROM_C", true);
			intent.putExtra("PAGE_ID_TAG", block.pageId);
			intent.putExtra("BLOCK_ID_TAG", block.subtitle);
			intent.putExtra("MN_PAPER_TITLE", block.changeTitle);
			block.context
					.startActivity(intent);
		}
	}
}
