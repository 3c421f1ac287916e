/*
 * Runs after a login started from the popup menu and reloads the reserve list from its first page.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginRefreshCallback extends LoginCallback {
	final MySpaceReserveView owner;

	LoginRefreshCallback(MySpaceReserveView paramMySpaceReserveView) {
		this.owner = paramMySpaceReserveView;
	}

	@Override
	public void execute() {
		this.owner.refresh();
	}
}
