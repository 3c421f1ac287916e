/*
 * Login callback whose execute reloads the monthly subscription list through
 * MonthlyPayView.refresh.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RefreshRequest extends LoginCallback {
	final MonthlyPayView owner;

	RefreshRequest(MonthlyPayView view) {
		super();
		owner = view;
	}

	@Override
	public void execute() {
		owner.refresh();
	}
}
