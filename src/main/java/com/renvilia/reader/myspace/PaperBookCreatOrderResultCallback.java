/*
 * Retry hook that runs after a login attempt. On success, key 110 calls sendCurrentRequest again,
 * and key 112 resends the commit request with flag "0" after applying the same default and length
 * rule to the receipt name as the confirm listener. A failed login does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class PaperBookCreatOrderResultCallback implements StateCallback {

	final PaperBookCreatOrder owner;

	final int action;

	PaperBookCreatOrderResultCallback(PaperBookCreatOrder aOrder, int aAction) {
		owner = aOrder;
		action = aAction;
	}

	@Override
	public void onResult(boolean loginSuccess) {
		if (loginSuccess) {
			if (action == 110) {
				owner.sendCurrentRequest();
			} else if (action == 112) {

				// Here the name is adjusted before the connecting dialog appears, which is the
				// reverse of the confirm listener's order; the request carries the same arguments
				// either way.
				if (owner.receiptName == null || "".equals(owner.receiptName)) {
					owner.receiptName = owner
							.getString(R.string.receiptname_default_value);
				} else {
					if (owner.receiptName.length() > 20) {
						owner.receiptName = owner.receiptName.substring(0, 19);
					}
				}
				owner.showConnectingDialog(owner
						.getString(R.string.postrequest_commit_order_progressdialog_messsage));
				CM_Utility.sendRequest(
						112, ApiRequestBuilder
								.getInstance().buildCommitOrderXml(
										owner.serverOrderId,
										owner.orderType, "0", owner.needReceipt,
										owner.receiptName), ScreenType.PAPER_BOOK_CREAT_ORDER);
			}
		}

	}

}
