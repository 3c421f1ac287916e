/*
 * Click handler that runs the entry's noteLoginListener through LoginManager.loginOrExecute, using
 * the clicked view's context rather than the entry's host context.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginPhoneClickListener implements View.OnClickListener{
	final BookAbstractCommentEntry entry;

	LoginPhoneClickListener(final BookAbstractCommentEntry entry) {
		this.entry = entry;
	}
	
	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(v.getContext(), entry.noteLoginListener);
	}
}
