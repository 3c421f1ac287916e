/*
 * Second-button handler for payType 1: after login it shows the confirm dialog with the prepay
 * key.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PrepayListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	PrepayListener(OneButtonTextBlock o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {
		// Set before login, because the deferred transactHandler reads the key only afterwards.
		owner.feeDescKey = "PREPAY_SECOND_CONFIRM_FEE_DESC";

		LoginManager.loginOrExecute(v.getContext(), owner.transactHandler);

	}

}
