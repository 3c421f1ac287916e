/*
 * Login callback that sends request 26 without cache for the current content, chapter, page and
 * block; cancelling the login closes all of the activity's dialogs instead.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class SubmitRequestTask extends LoginCallback {
	final ListeningBookActivity owner;

	SubmitRequestTask(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		// blockId must parse as a decimal int, or execute throws before anything is sent.
		CM_Utility.sendRequestNoCache(
				26,
				ApiRequestBuilder.getInstance().buildPageUrl(
						null,
						owner.contentId,
						owner.chapterId,
						owner.pageId,
						Integer.parseInt(owner.blockId)),
				ScreenType.LISTENING_BOOK);
	}

	@Override
	public void onCancel() {
		owner.dismissAllDialogs();
	}
}
