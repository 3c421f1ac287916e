/*
 * Retry hook that runs after a login attempt. On success it repeats the action that failed: 111
 * calls requestConfirmOrder again, and 112 resends the commit request with flag "1". A failed
 * login does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

/**
 * 失败重试回调函数
 * 
 */
class PaperBookConfirmOrderResultCallback implements StateCallback {

	final PaperBookConfirmOrder owner;

	/**
	 * Key of the request to repeat; only 111 and 112 lead to a retry, and any other value is
	 * ignored.
	 */
	final int action;

	PaperBookConfirmOrderResultCallback(PaperBookConfirmOrder aOrder, int aAction) {
		owner = aOrder;
		action = aAction;
	}

	@Override
	public void onResult(boolean loginSuccess) {
		if (loginSuccess) {
			if (action == 111) {
				owner.requestConfirmOrder();
			} else if (action == 112) {
				owner.showDialog(owner
						.getString(R.string.postrequest_commit_order_progressdialog_messsage));
				CM_Utility.sendRequest(
						112, ApiRequestBuilder
								.getInstance().buildCommitOrderXml(
										owner.serverOrderId,
										owner.orderType, "1", owner.serverOrderName,
										owner.receiptName), ScreenType.PAPER_BOOK_CONFIRM_ORDER);

			}
		}

	}

}
