/*
 * Charge-now button handler for an item not yet bought; it takes the same path: login if needed,
 * then the payment link screen.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ImmediateChargeRetryListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	ImmediateChargeRetryListener(OneButtonTextBlock o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {

		LoginManager.loginOrExecute(v.getContext(), owner.chargeHandler);
	}

}
