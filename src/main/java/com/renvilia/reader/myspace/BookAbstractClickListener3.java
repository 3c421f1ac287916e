/*
 * Opens the book abstract screen for the book bound to the clicked view. The book's content id and
 * the owner list's page and block ids go along as extras.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.model.BookEntry;

class BookAbstractClickListener3 implements View.OnClickListener {
	final PresentBookListView owner;
	private Context context;

	public BookAbstractClickListener3(PresentBookListView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must carry a BookEntry as its tag; any other tag makes this cast fail.
		BookEntry book = (BookEntry) v.getTag();
		Intent intent = new Intent(this.context, BookAbstract.class);
		intent.putExtra("CONTENT_ID_TAG", book.getContentId());
		intent.putExtra("PAGE_ID_TAG", owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", owner.blockId);
		context.startActivity(intent);
	}
}
