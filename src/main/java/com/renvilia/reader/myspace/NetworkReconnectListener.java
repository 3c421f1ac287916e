/*
 * Resends the cart request that was pending when a network or login error dialog appeared. It uses
 * the content id, count and position the cart view recorded in sendRequest4 or
 * CreateOrderLoginTask. Codes 107, 108 and 113 each map to their own URL; any other code only
 * refreshes the price.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class NetworkReconnectListener implements StateCallback {

	final ShoppingCartContentView contentView;

	/**
	 * @param view
	 */
	NetworkReconnectListener(ShoppingCartContentView view) {
		contentView = view;
	}

	@Override
	public void onResult(boolean ok) {
		if (ok) {
			contentView.refreshPrice();
			// The resend goes straight to the server URL even if the first attempt took the local
			// BookCart route with request 138.
			if (contentView.pendingRequestCode == 107) {
				Logger.logDebug("j", "resendRequest..isConnected saveResentContentId=#"
						+ contentView.requestContentId);
				// The refer key uses requestPosition, the position saved when the request was
				// first sent.
				CM_Utility
						.sendRequestWithExtras(107,
								ApiRequestBuilder.getInstance().buildTypeCpUrl(contentView.requestContentId,
										"1", contentView.cardGroup.cpId),
								ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_"
										+ contentView.requestPosition, null);
			}
			if (contentView.pendingRequestCode == 108) {
				CM_Utility.sendRequestWithExtras(108,
						ApiRequestBuilder.getInstance().buildContentTypeUrl(contentView.requestContentId,
								contentView.requestCount, "1", contentView.cardGroup.cpId),
						ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_" + contentView.requestPosition,
						null);
			}
			if (contentView.pendingRequestCode == 113) {
				CM_Utility.sendRequestWithExtras(contentView.pendingRequestCode, ApiRequestBuilder
						.getInstance().buildCpUrl2(contentView.cardGroup.cpId),
						ScreenType.SHOPPING_CART_CONTENT, false, "cartcontent_"
								+ contentView.requestPosition, null);
			}
		}
	}
}
