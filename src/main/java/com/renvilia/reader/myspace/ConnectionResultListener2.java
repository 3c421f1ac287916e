/*
 * When the connection check succeeds, shows the purchase screen's progress dialog and sends an
 * uncached monthly-ticket purchase request. The request is built from the host's content id, pay
 * type and ticket count. A failed check does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class ConnectionResultListener2 implements StateCallback {
	ConnectionResultListener2(BuyMonthticket buyMonthticket) {
		this.host = buyMonthticket;
	}

	@Override
	public void onResult(boolean connResult) {
		if (connResult) {
			host.showProgressDialog();
			String url = ApiRequestBuilder.getInstance().buildTicketUrl(host.contentId, host.payType, host.ticketCount, null, null);
			CM_Utility.sendRequestNoCache(149, url, ScreenType.BUY_MONTHLY_TICKET);
		}
	}

	final BuyMonthticket host;
}
