/*
 * Runnable that sets its HelpPage's tap counter back to zero.
 */
package com.renvilia.reader.myspace;

class HelpPageResetTask implements Runnable {
	final HelpPage page;
	
	HelpPageResetTask(HelpPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		page.clickCount = 0;
	}
}
