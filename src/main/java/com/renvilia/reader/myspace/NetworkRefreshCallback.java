/*
 * Reloads the cart through refresh when a state check reports connected; handleResult passes it
 * into login-error handling for response codes -1 and 7071.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkRefreshCallback implements StateCallback {
	final ShoppingCartView owner;
	NetworkRefreshCallback(ShoppingCartView view) {
		this.owner = view;
	}

	@Override
	public void onResult(boolean connected) {
		if (connected)
			this.owner.refresh();
	}
}
