/*
 * Dialog click handler that commits the order. It shows a connecting dialog, fills in the default
 * receipt name when none was entered, shortens a name longer than 20 characters, then sends
 * request 112 with flag "0" and needReceipt for the create-order screen.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class PaperBookCreatOrderDialogConfirmListener implements
		DialogInterface.OnClickListener {

	final PaperBookCreatOrder owner;

	PaperBookCreatOrderDialogConfirmListener(PaperBookCreatOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.showConnectingDialog(owner
				.getString(R.string.postrequest_commit_order_progressdialog_messsage));
		// The adjusted name is written back to the owner, so the screen keeps the value that was
		// sent; PaperBookCreatOrderResultCallback repeats this step on retry.
		if (owner.receiptName == null || "".equals(owner.receiptName)) {
			owner.receiptName = owner
					.getString(R.string.receiptname_default_value);
		} else {
			if (owner.receiptName.length() > 20) {
				owner.receiptName = owner.receiptName.substring(0, 19);
			}
		}
		CM_Utility.sendRequest(112,
				ApiRequestBuilder.getInstance().buildCommitOrderXml(
						owner.serverOrderId, owner.orderType, "0",
						owner.needReceipt, owner.receiptName), ScreenType.PAPER_BOOK_CREAT_ORDER);

	}

}
