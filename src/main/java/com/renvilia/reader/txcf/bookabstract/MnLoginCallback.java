package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After a login from the menu, the paper's page is requested again for the new user.
 */
class MnLoginCallback extends LoginCallback {

	/**
	 * The view whose request is sent again.
	 */
	final MnAbstract owner;
	
	MnLoginCallback(MnAbstract mnAbstract) {
		owner = mnAbstract;
	}

	@Override
	public void execute() {
		// The request is sent with false; what that flag selects is decided in MnAbstract.
		owner.sendProductionInfoRequest(false);
	}
}
