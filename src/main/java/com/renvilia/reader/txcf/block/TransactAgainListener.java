/*
 * Buy-again button handler: it stores the second-confirm key, then shows the confirm dialog
 * through the login step.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class TransactAgainListener implements View.OnClickListener {
	final OneButtonTextBlock owner;
	TransactAgainListener(OneButtonTextBlock o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {
		owner.feeDescKey = "SECOND_CONFIRM_FEE_DESC";

		LoginManager.loginOrExecute(v.getContext(), owner.transactHandler);
	}

}
