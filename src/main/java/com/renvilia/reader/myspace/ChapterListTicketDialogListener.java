/*
 * Dialog button listener that opens BuyMonthticket with the book's contentId, ticketName and
 * ticketInfo. It starts the activity for a result under request code 527, so the outcome returns
 * to the chapter list's onActivityResult.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class ChapterListTicketDialogListener implements
		DialogInterface.OnClickListener {

	final BookChapterList chapterList;

	ChapterListTicketDialogListener(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.chapterList.mContext, BuyMonthticket.class);
		intent.putExtra("CONTENT_ID_TAG", this.chapterList.contentId);
		intent.putExtra("TICKETCODE", this.chapterList.ticketName);
		intent.putExtra("PRICEDESC", this.chapterList.ticketInfo);
		this.chapterList.startActivityForResult(intent, 527);
	}
}
