/*
 * Row click listener for HotWordsAdapter that opens the BookAbstract screen for the BlockItemInfo
 * at its captured position, passing that item's contentId as "CONTENT_ID_TAG".
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class BookAbstractClickListener2 implements View.OnClickListener {
	final HotWordsAdapter adapter;
	final int position;
	
	BookAbstractClickListener2(HotWordsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The item is looked up at click time, so the adapter's list must still hold an entry at
		// this position.
		String curId = ((BlockItemInfo) adapter.items.get(position)).contentId; 
		Intent intent = new Intent(adapter.owner,BookAbstract.class);
        intent.putExtra("CONTENT_ID_TAG", curId);
        adapter.owner.startActivity(intent);
	}
	
}
