/*
 * Hands each download-button tap to LoginManager.loginOrExecute with the owner's loginCallback, a
 * DownloadWarningCallback, and ignores the tapped view.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class DownloadClickListener2 implements View.OnClickListener {
	
	DownloadClickListener2(BookAbstractBlock2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.blockContext, owner.loginCallback);
	}
	
	final BookAbstractBlock2 owner;

}
