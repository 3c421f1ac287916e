/*
 * Login callback that opens the CommentIssue activity from the cart's parent activity; the cart
 * menu runs it through LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueAction3 extends LoginCallback {
	final ShoppingCartView owner;
	CommentIssueAction3(ShoppingCartView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.owner.mParent, CommentIssue.class);
		this.owner.mParent.startActivity(intent);
	}
}
