/*
 * Runs when a connection check reports back. On success it refreshes the detail view and resends
 * whichever cart request was pending, chosen by pendingRequestType. Types 107, 108 and 113 are
 * rebuilt from lastCartItemId, pendingModifyValue and the current cart's cpId, and any other type
 * falls back to a full cart reload. A false result does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class ConnectionCallback implements StateCallback{

	ConnectionCallback(ShoppingCartDetail shoppingcart_detail1){
        view = shoppingcart_detail1;
    }
	
	@Override
	public void onResult(boolean flag) {
        if (flag) {
            view.updateContentView();
            if (view.pendingRequestType == 107) {
                Logger.logDebug("j", "resendRequest..isConnected saveResentContentId=#" + view.lastCartItemId);
                // requestPending is cleared on each explicit resend branch; the fallback reload
                // leaves it to requestCartData.
                view.requestPending = false;
                CM_Utility.sendRequestWithExtras(107,
                        ApiRequestBuilder.getInstance().buildTypeCpUrl(view.lastCartItemId, "2", view.currentCart.cpId),
                        ScreenType.SHOPPING_CART_DETAIL, false, "cartdetail", null);
            } else if (view.pendingRequestType == 108) {
                view.requestPending = false;
                CM_Utility.sendRequestWithExtras(108,
                        ApiRequestBuilder.getInstance().buildContentTypeUrl(view.lastCartItemId, view.pendingModifyValue, "2", view.currentCart.cpId),
                        ScreenType.SHOPPING_CART_DETAIL, false, "cartdetail", null);
            } else if (view.pendingRequestType == 113) {
                view.requestPending = false;
                CM_Utility.sendRequestNoCache(113,
                        ApiRequestBuilder.getInstance().buildCpUrl2(view.currentCart.cpId),
                        ScreenType.SHOPPING_CART_DETAIL);
            } else {
                // Reached for any other pending type, so an unrecognised type still reloads the
                // whole cart.
                view.requestCartData();
            }
        }
	}

    final ShoppingCartDetail view;
	}
