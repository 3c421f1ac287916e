/*
 * Login callback that opens RecommendBook with recommend_style set to 1; the cart menu runs it
 * through LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendBookAction3 extends LoginCallback {
	final ShoppingCartView owner;
	RecommendBookAction3(ShoppingCartView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.mParent, RecommendBook.class);
		intent.putExtra("recommend_style", 1);
		this.owner.mParent.startActivity(intent);
	}

}
