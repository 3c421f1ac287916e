/*
 * Login callback that opens the owner's payment link screen once the user is signed in.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class PaymentLinkHandler extends LoginCallback {
	final OneButtonTextBlock owner;

	PaymentLinkHandler(OneButtonTextBlock o) {
		owner = o;
	}

	@Override
	public void execute() {
		owner.startPaymentLink();
	}
}
