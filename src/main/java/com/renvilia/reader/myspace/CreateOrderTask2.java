/*
 * Login callback that starts order creation: it shows a progress dialog, records request 113 as
 * the pending type and sends it without cache for the current cart's cpId.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.LoginCallback;

class CreateOrderTask2 extends LoginCallback {
    CreateOrderTask2(ShoppingCartDetail shoppingcart_detail1) {
        view = shoppingcart_detail1;
    }

	@Override
	public void execute() {
        ShoppingCartView.resumed = false;
        view.showProgressDialog(ShoppingCartDetail.instance.getString(R.string.paperbookprice_creatorder));
        // Recorded so ConnectionCallback can resend the same request 113 after a reconnect.
        view.pendingRequestType = 113;
        view.requestPending = false;
        CM_Utility.sendRequestNoCache(113,
                ApiRequestBuilder.getInstance().buildCpUrl2(view.currentCart.cpId),
                ScreenType.SHOPPING_CART_DETAIL);
	}

    final ShoppingCartDetail view;
}
