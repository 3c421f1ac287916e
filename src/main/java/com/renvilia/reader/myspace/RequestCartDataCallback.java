/*
 * Login callback that reloads the whole cart through requestCartData when it runs.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RequestCartDataCallback extends LoginCallback {
    RequestCartDataCallback(ShoppingCartDetail cartDetail) {
        view = cartDetail;
    }

    @Override
	public void execute() {
        view.requestCartData();
    }

    final ShoppingCartDetail view;
}
