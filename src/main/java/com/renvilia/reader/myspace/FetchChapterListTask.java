/*
 * Login callback that shows the reserve progress indicator, then sends request 45 without cache,
 * built by identity5 from the current contentId, for the listening book screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class FetchChapterListTask extends LoginCallback {
	final ListeningBookActivity owner;

	FetchChapterListTask(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		owner.showReserveProgress();
		CM_Utility.sendRequestNoCache(45,
				ApiRequestBuilder.getInstance().identity5(owner.contentId),
				ScreenType.LISTENING_BOOK);
	}
}
