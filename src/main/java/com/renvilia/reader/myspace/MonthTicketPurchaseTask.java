/*
 * Login callback that sends the monthly-ticket purchase request. With no network it shows a long
 * toast and stops, and with no ticket count it does nothing. Otherwise it shows the progress
 * dialog and sends an uncached request. Auto-renew builds the URL with pay type 1 and no count;
 * otherwise it uses pay type 2 with the host's ticket count.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class MonthTicketPurchaseTask extends LoginCallback {
	MonthTicketPurchaseTask(BuyMonthticket bMonthticket) {
		host = bMonthticket;
	}
	@Override
	public void execute() {
        if (!NetworkUtil.isNetworkAvailable(host.mContext)) {
        	Toast.makeText(host.mContext, host.mContext.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
        	return;
        }
        if (host.ticketCount != null) {
        	host.showProgressDialog();
            String url="";
        	// The flag is set by AutoRenewDialogListener.
        	if (host.autoRenew) {
                url = ApiRequestBuilder.getInstance().buildTicketUrl(host.contentId, 1, null, null, null);
                CM_Utility.sendRequestNoCache(149, url, ScreenType.BUY_MONTHLY_TICKET);
        	}else {
                url = ApiRequestBuilder.getInstance().buildTicketUrl(host.contentId, 2, host.ticketCount, null, null);
                CM_Utility.sendRequestNoCache(149, url, ScreenType.BUY_MONTHLY_TICKET);
        	}

		}
        
	}

	final BuyMonthticket host;
}
