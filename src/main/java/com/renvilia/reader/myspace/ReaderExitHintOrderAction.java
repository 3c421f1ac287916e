/*
 * Login callback that shows the hint's progress indicator and then sends uncached request 149 to
 * the ticket URL built from the hint's contentId, 1 and three nulls, tagged with screen type
 * READ_EXIT.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderExitHintOrderAction extends LoginCallback {

	final ReaderExitHint hint;

	ReaderExitHintOrderAction(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void execute() {
		hint.showProgress();
		CM_Utility.sendRequestNoCache(
				149, 
				ApiRequestBuilder.getInstance().buildTicketUrl(hint.contentId, 1, null, null, null),
				ScreenType.READ_EXIT);
	}

}
