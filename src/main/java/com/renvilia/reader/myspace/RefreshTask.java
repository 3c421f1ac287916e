/*
 * Login callback that reloads the listening book's content each time it executes, with no network
 * check.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RefreshTask extends LoginCallback {
	final ListeningBookActivity owner;

	RefreshTask(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		owner.loadContent();
	}
}
