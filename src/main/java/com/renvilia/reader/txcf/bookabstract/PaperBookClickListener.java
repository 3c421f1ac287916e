/*
 * On click, opens PaperBookPrice with the current book's paper book id under the contentId extra,
 * started from the owning BookAbstractView's activity context.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.PaperBookPrice;

class PaperBookClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	PaperBookClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(owner.activityContext, PaperBookPrice.class);
		intent.putExtra("contentId", owner.book.getPaperBookId());// 书ID
		owner.activityContext.startActivity(intent);
	}
	
}
