/*
 * Opens the book abstract screen for a tapped row of a serial list block. It passes the row's
 * content id along with the owning block's page and block ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.ResultInfo;

class BookListClickListener implements AdapterView.OnItemClickListener {

	final  SerialListBlock owner;

	BookListClickListener(SerialListBlock block) {
		owner = block;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int pos = position;
		Intent intent = new Intent(owner.blockContext, BookAbstract.class);
		// The row's ResultInfo message serves as the content id, so every entry of owner.items
		// must be a ResultInfo or the cast throws.
		intent.putExtra("CONTENT_ID_TAG", 
				((ResultInfo)owner.items.get(pos)).getMessage());
		intent.putExtra("PAGE_ID_TAG", owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", owner.blockId);
		owner.blockContext.startActivity(intent);
	}

}
