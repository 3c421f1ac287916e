/*
 * Finishes the PresentBook activity when the dialog this listener is attached to is cancelled.
 */
package com.renvilia.reader.myspace;

class BookCancelListener implements DialogCancelListener {

	BookCancelListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void cancel() {
		book.finish();
	}

}
