/*
 * Login callback for menu tags 32 and 33 that refreshes the page, reached through the click
 * listener's page field.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RefreshAfterLoginTask extends LoginCallback {
	final NavClickListener clickHandler;

	RefreshAfterLoginTask(NavClickListener clickListener) {
		this.clickHandler = clickListener;
	}

	@Override
	public void execute() {
		clickHandler.page.refresh();
	}
}
