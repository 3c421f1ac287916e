/*
 * Acts on the outcome for one of two request codes fixed at construction. On success for 88 it
 * dismisses the loading dialog and resends the present-book request, built the same way as in
 * PresentClickListener, including counter-based signing for login type 2. On success for 87 it
 * dismisses the wait dialog and fetches the book content without cache. A failure finishes the
 * activity only for code 87; other codes do nothing on failure.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class PresentStateCallback implements StateCallback {

	final int requestCode;
	final PresentBook book;

	PresentStateCallback(PresentBook pb,int rc) {
		requestCode = rc;
		book = pb;
	}

	public void onResult(boolean success) {
		if (success) {
			if (requestCode == 88) {
				book.loadingDialog.dismiss();
				if ((Authenticator.getInstance() != null)
						&& (Authenticator.getInstance().getLoginType() == 2)) {
					// The shared counter is incremented again, so the resent request is signed
					// with a value one higher than the last one used.
					int counter = WlanAuthManager.counter + 1;
					WlanAuthManager.counter = counter;

					CM_Utility.sendRequest(88, ApiRequestBuilder.getInstance()
							.buildPresentBookXml(PresentBook.bookId, 
									book.phoneNumber,
									book.sendInfoInput.getText().toString(), 
									counter,
									WlanAuthManager.getInstance(
											book.mContext).getImsiHash(),
									WlanAuthManager.computeStoken(
											WlanAuthManager.getInstance(
													book.mContext)
													.getDecryptedKey(),
											counter)),
							ScreenType.PRESENT_BOOK);
				} else {
					CM_Utility
							.sendRequest(
									88,
									ApiRequestBuilder.getInstance()
											.buildPresentBookXml(
													PresentBook.bookId,
													book.phoneNumber,
													book.sendInfoInput
															.getText()
															.toString(), 0,
													null, null),
									ScreenType.PRESENT_BOOK);
				}
			} else {
				if (requestCode == 87) {
					book.waitDialog.dismiss();
					CM_Utility
							.sendRequestNoCache(
									87,
									ApiRequestBuilder.getInstance()
											.buildContentOnlyUrl(PresentBook.bookId),
									ScreenType.PRESENT_BOOK);
				}
			}
		} else if (requestCode != 88) {
			if (requestCode == 87)
				book.finish();
		}
	}
}
