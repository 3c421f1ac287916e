/*
 * Forwards button clicks to LoginManager.loginOrExecute, along with the block's context and its
 * loginCallback.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class RecommendClickListener implements View.OnClickListener {
	final RecommendBookBlock owner;

	RecommendClickListener(RecommendBookBlock block) {
		this.owner = block;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.blockContext, owner.loginCallback);
	}
}
