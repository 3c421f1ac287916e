/*
 * On dialog cancel, marks the ListeningBookActivity as cancelled, stops its loading and finishes
 * it.
 */
package com.renvilia.reader.myspace;

class ListeningBookCancelCallback implements DialogCancelListener {
	final ListeningBookActivity activity;
	ListeningBookCancelCallback(ListeningBookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void cancel() {
		activity.cancelled = true;
		activity.cancelLoading();
		activity.finish();
	}
	
}
