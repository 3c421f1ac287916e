package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.myspace.DialogCancelListener;

/**
 * The callback of cancel button event indicates that user wants to stop
 * requesting book abstract data.
 */
class CancelCallback implements DialogCancelListener {

	/**
	 * Cancel callback that makes handleResult3 ignore the pending response, and clears the current
	 * instance when a cached page was in use.
	 */
	final AbsBookAbstract bookAbstract;
	
	CancelCallback (AbsBookAbstract bookAbstract) {
		this.bookAbstract = bookAbstract;
	}
	
	@Override
	public void cancel() {
		bookAbstract.isRequesting = false;
		if (bookAbstract.isPageCache) {
            AbsBookAbstract.currentInstance = null;
		}
	}
}
