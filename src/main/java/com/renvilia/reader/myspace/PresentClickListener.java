/*
 * Handles the present button: reads a single phone number from friendNumberInput and rejects empty
 * input or a comma-separated list with a toast. Otherwise it shows the loading dialog and sends
 * request 88 carrying the book id, the number and the message from sendInfoInput. Login type 2
 * signs the request with the incremented shared WlanAuthManager.counter, the IMSI hash and a token
 * computed from the decrypted key and that counter; other logins send 0 and nulls.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class PresentClickListener implements View.OnClickListener {

	PresentClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(View v) {
		// The number is stored on the activity so PresentStateCallback can resend the same request
		// later.
		book.phoneNumber = book.friendNumberInput.getText().toString();
		if ((book.phoneNumber != null) && (book.phoneNumber.length() > 0)) {
			if (book.phoneNumber.indexOf(",") != -1) {
				Toast.makeText(book, R.string.toast_present_only_one, Toast.LENGTH_SHORT).show();
			} else {
				if ((book.loadingDialog != null)
						&& (!book.loadingDialog.isShowing())) {
					book.loadingDialog.show();
				}
				if ((Authenticator.getInstance() != null)
						&& (Authenticator.getInstance().getLoginType() == 2)) {
					// The counter is incremented and written back before use, and that same value
					// feeds both the request and computeStoken.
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
			}
		} else {
			Toast.makeText(book, R.string.toast_number_not_null, Toast.LENGTH_SHORT).show();
		}
	}

}
