/*
 * Clears the reader's pending-tap flag and its stored runnable when run.
 */
package unnamed;

class ResetRunnable implements Runnable {

	final PageFlipView reader;

	ResetRunnable(PageFlipView page) {
		reader = page;
	}

	public void run() {
		reader.tapPending = false;
		reader.tapRunnable = null;
	}
}
