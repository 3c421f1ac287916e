/*
 * Login callback whose execute reloads the cart through ShoppingCartView.refresh; the menu's login
 * entries pass it as their task.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginRefreshAction extends LoginCallback {
	final ShoppingCartView owner;
	LoginRefreshAction(ShoppingCartView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		this.owner.refresh();
	}
}
