/*
 * Charge-now button handler for an item already bought: it logs in if needed, then opens the
 * payment link screen through chargeHandler.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ImmediateChargeListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	ImmediateChargeListener(OneButtonTextBlock o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {

		LoginManager.loginOrExecute(v.getContext(), owner.chargeHandler);
	}
}
