/*
 * Holds one static helper, which builds a BookAbstract intent carrying the book, page and block
 * ids as string extras and starts it from the given context.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

/**
 * Navigation from the message screens into the book store.
 */
public class Utility {

	/**
	 * Opens the abstract page of the book a message is about, with the page and block ids the
	 * message carries; from names the screen that asks.
	 */
	public static void intoBookCity(Context context, String bookId, String pageId, String blockId,
			ScreenType from) {
		Intent intent = new Intent(context, BookAbstract.class);
		// Null ids are passed through as null extras. The keys must match what BookAbstract reads.
		intent.putExtra("CONTENT_ID_TAG", bookId);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		context.startActivity(intent);
	}
}
