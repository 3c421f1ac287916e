/*
 * After login, requests a bookmark only if the reader's context is online at that moment;
 * otherwise it does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderOnlineCheckTask extends LoginCallback{

	final ComicReader reader;
	ReaderOnlineCheckTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		if(NetworkUtil.isOnline(reader.context)) {
			reader.requestAddBookmark();
		}
	}

}
