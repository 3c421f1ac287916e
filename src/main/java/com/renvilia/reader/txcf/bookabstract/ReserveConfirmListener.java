/*
 * Positive-button handler for the reserve dialog: shows the owning screen's progress, then sends
 * an uncached BOOK_ABSTRACT request for the current book's msisdn.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.ScreenType;

class ReserveConfirmListener implements DialogInterface.OnClickListener {

	final ReserveDialogCallback owner;
	
	ReserveConfirmListener(ReserveDialogCallback reserveDialogCallback) {
		owner = reserveDialogCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.showProgress();
		// Uses the same test as ReserveDialogCallback's message choice, so code 48 with the
		// catalog content URL matches one message and code 49 with the first-click URL matches the
		// other.
		if(BookAbstract.getInstance3()!=null && "0".equalsIgnoreCase(owner.owner.getCacheInfo("isupdate")))
		{
			CM_Utility.sendRequestNoCache(48, ApiRequestBuilder.getInstance().buildCatalogContentUrl2(owner.owner.book.getMsisdn(), null), ScreenType.BOOK_ABSTRACT);
		}
		else
		{
			CM_Utility.sendRequestNoCache(49, ApiRequestBuilder.getInstance().buildFirstClickUrl(owner.owner.book.getMsisdn(), null, null), ScreenType.BOOK_ABSTRACT);
		}
	}
	
}
