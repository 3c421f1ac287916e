/*
 * Click handler that runs the entry's shareLoginListener through LoginManager.loginOrExecute,
 * using the clicked view's context rather than the entry's host context.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginOtherClickListener implements View.OnClickListener{
	final BookAbstractCommentEntry entry;

	LoginOtherClickListener(final BookAbstractCommentEntry entry) {
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(v.getContext(), entry.shareLoginListener);
	}
}
