/*
 * Login callback that, when executed, starts BSView from the author screen's context, passing
 * LINK_TYPE 2 and the author's id under the blockID key.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class AuthorIntroduceLoginAction extends LoginCallback {

	final AuthorIntroduce owner;

	AuthorIntroduceLoginAction(AuthorIntroduce aIntroduce) {
		owner = aIntroduce;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.mContext, BSView.class);
		intent.putExtra("LINK_TYPE", 2);
		intent.putExtra("blockID", owner.authorId);
		owner.mContext.startActivity(intent);

	}

}
