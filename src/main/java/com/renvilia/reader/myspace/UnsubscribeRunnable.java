/*
 * Runs when the user confirms an unsubscribe. It shows the loading dialog, clears the skip flag so
 * the reply is handled, and sends request 53 for selectedCatalogId without cache.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class UnsubscribeRunnable implements Runnable {
	final MonthlyPayView owner;

	UnsubscribeRunnable(MonthlyPayView view) {
		owner = view;
	}

	@Override
	public void run() {
		if (!owner.loadingDialog.isShowing())
			owner.loadingDialog.show();
		owner.requestPending = false;
		if (Authenticator.getInstance() != null
				&& Authenticator.getInstance().getLoginType() == 2) {
			// For login type 2, the shared counter is incremented first and that same value goes
			// into both the request and the computed token, so each request carries a new value.
			// Other logins send zero and nulls.
			int counter = WlanAuthManager.counter + 1;
			WlanAuthManager.counter = counter;
			CM_Utility.sendRequestNoCache(
					53,
					ApiRequestBuilder
							.getInstance()
							.appendSimsi(
									owner.selectedCatalogId,
									counter,
									WlanAuthManager.getInstance(
											owner.context)
											.getImsiHash(),
									WlanAuthManager
											.computeStoken(
													WlanAuthManager
															.getInstance(
																	owner.context)
															.getDecryptedKey(),
													counter)),
					ScreenType.MONTHLYPAY);
		} else {
			CM_Utility.sendRequestNoCache(
					53,
					ApiRequestBuilder.getInstance().appendSimsi(
							owner.selectedCatalogId, 0,
							null, null), ScreenType.MONTHLYPAY);
		}
	}
}
