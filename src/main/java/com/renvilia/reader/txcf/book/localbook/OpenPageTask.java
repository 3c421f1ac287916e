package com.renvilia.reader.txcf.book.localbook;

/**
 * Shows the first page once the reader's views have their size.
 */
class OpenPageTask implements Runnable {
	/**
	 * Reader to open, kept until the view's queue runs the task.
	 */
	final LocalBookReader reader;
	/**
	 * Character offset taken from the intent.
	 */
	final int offset;

	OpenPageTask(LocalBookReader reader, int offset) {
		this.reader = reader;
		this.offset = offset;
	}

	@Override
	public void run() {
		// Runs from the display view's queue after onCreate has returned, by which time the view
		// has been laid out.
		reader.openAt(offset);
	}
}
