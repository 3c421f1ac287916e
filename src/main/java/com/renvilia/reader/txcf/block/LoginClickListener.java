/*
 * Click handler for the primary row button that passes the block's context and login callback to
 * LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginClickListener implements View.OnClickListener {
	final FascicleBlock owner;

	LoginClickListener(FascicleBlock block) {
		this.owner = block;
	}

	public void onClick(View view) {
		LoginManager.loginOrExecute(this.owner.context, this.owner.loginCallback);
	}
}
