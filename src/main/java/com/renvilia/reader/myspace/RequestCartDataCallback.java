package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * Login-gated action that reloads the cart data.
 */
class RequestCartDataCallback extends LoginCallback {
    RequestCartDataCallback(ShoppingCartDetail shoppingcart_detail1) {
        view = shoppingcart_detail1;
    }

    @Override
	public void execute() {
        view.requestCartData();
    }

    final ShoppingCartDetail view;
}
