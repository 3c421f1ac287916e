/*
 * Opens the BookAbstract screen for the BookEntry stored as the clicked row's tag, passing its
 * content id plus the view's pageId and blockId as intent extras.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.BookEntry;

class BookClickListener2 implements View.OnClickListener {
	final AcceptBookListView listView;
	private Context context;

	public BookClickListener2(AcceptBookListView abooklistview,
			Context _context) {
		super();
		this.listView = abooklistview;
		this.context = _context;
	}

	@Override
	public void onClick(View v) {
		// renderBooks sets this tag on each row it draws.
		BookEntry book = (BookEntry) v.getTag();
		Intent i = new Intent(context,
				BookAbstract.class);
		i.putExtra("CONTENT_ID_TAG", book.getContentId());
		i.putExtra("PAGE_ID_TAG", listView.pageId);
		i.putExtra("BLOCK_ID_TAG", listView.blockId);
		context.startActivity(i);
	}
}
