/*
 * Login callback that shows the reserve progress indicator, then sends request 62 without cache,
 * built from the current contentId with the extra part "1", for the listening book screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class FetchBookInfoTask extends LoginCallback {
	final ListeningBookActivity owner;

	FetchBookInfoTask(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		owner.showReserveProgress();
		CM_Utility.sendRequestNoCache(62,
				ApiRequestBuilder.getInstance().joinParts2(
						owner.contentId, "1"), ScreenType.LISTENING_BOOK);
	}
}
