/*
 * Opens the BookPublish screen for the book in a PhysicalBookContent block, passing the book's
 * content id as the contentId extra. It is wired to that block's publisher heading.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BookPublish;

class PublisherClickListener implements View.OnClickListener {
	final PhysicalBookContent detailPage;

	PublisherClickListener(PhysicalBookContent detailPage) {
		this.detailPage = detailPage;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(detailPage.context, BookPublish.class);
		i.putExtra("contentId", detailPage.book.getContentId());
		detailPage.context.startActivity(i);
	}
}
