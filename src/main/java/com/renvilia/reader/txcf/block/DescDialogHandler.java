/*
 * After login, opens the owner's confirm dialog with the fee description key that a button
 * listener stored most recently.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class DescDialogHandler extends LoginCallback {
	final OneButtonTextBlock owner;
	DescDialogHandler(OneButtonTextBlock o) {
		owner = o;
	}

	@Override
	public void execute() {
		owner.showConfirmDialog(owner.feeDescKey);
	}
}
