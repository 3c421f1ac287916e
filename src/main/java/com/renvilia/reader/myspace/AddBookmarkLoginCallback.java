/*
 * LoginCallback whose execute only delegates to the owner's markUserBookmark; it keeps no state
 * beyond that owner.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After login, adds a bookmark at the position now playing.
 */
class AddBookmarkLoginCallback extends LoginCallback {
	final ListeningBookActivity owner;

	AddBookmarkLoginCallback(ListeningBookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.markUserBookmark();
	}
}
