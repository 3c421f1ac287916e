/*
 * Buy button handler: it sets the second-confirm key before login, so transactHandler opens the
 * confirm dialog with it afterwards.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class TransactListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	TransactListener(OneButtonTextBlock o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {
		owner.feeDescKey = "SECOND_CONFIRM_FEE_DESC";

		LoginManager.loginOrExecute(v.getContext(), owner.transactHandler);
	}

}
