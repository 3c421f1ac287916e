/*
 * Second-button handler for payType 2: it logs in if needed, then opens the payment link screen.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PrepayCaseTwoListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	PrepayCaseTwoListener(OneButtonTextBlock o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(v.getContext(), owner.chargeHandler);
	}

}
