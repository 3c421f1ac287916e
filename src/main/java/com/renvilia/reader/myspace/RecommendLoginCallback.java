/*
 * Starts the book recommend screen with recommend_style 1; the menu hands this callback to the
 * login manager for its recommend entry.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecommendLoginCallback extends LoginCallback {
	final MySpaceReserveView owner;

	RecommendLoginCallback(MySpaceReserveView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		Intent recommendIntent = new Intent(this.owner.mParent, RecommendBook.class);
		recommendIntent.putExtra("recommend_style", 1);
		this.owner.mParent.startActivity(recommendIntent);
	}
}
