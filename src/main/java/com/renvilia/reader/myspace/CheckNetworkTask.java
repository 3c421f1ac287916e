/*
 * Login callback that reloads the listening book's content only when a network is available;
 * without one, execute does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class CheckNetworkTask extends LoginCallback {
	final ListeningBookActivity owner;

	CheckNetworkTask(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		if (NetworkUtil.isNetworkAvailable(owner.mContext))
			owner.loadContent();
	}
}
