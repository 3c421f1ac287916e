/*
 * Dialog click handler that commits a confirmed order: it shows a progress message, then sends
 * request 112 with the order id, type, flag "1", order name and receipt name for the
 * PAPER_BOOK_CONFIRM_ORDER screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class PaperBookConfirmOrderDialogConfirmListener implements
		DialogInterface.OnClickListener {

	final PaperBookConfirmOrder owner;

	PaperBookConfirmOrderDialogConfirmListener(PaperBookConfirmOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showDialog(owner.getString(R.string.postrequest_commit_order_progressdialog_messsage));
		// PaperBookConfirmOrderResultCallback builds the same request again for a retry, so any
		// change to these arguments must be made in both places.
		CM_Utility.sendRequest(112,
				ApiRequestBuilder.getInstance().buildCommitOrderXml(
						owner.serverOrderId, owner.orderType, "1",
						owner.serverOrderName, owner.receiptName),
				ScreenType.PAPER_BOOK_CONFIRM_ORDER);

	}

}
