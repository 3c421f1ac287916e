package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Click handler that goes back a chapter when the current chapter reports zero total pages,
 * otherwise runs the bookmark callback behind login.
 */
class ReaderCollectClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderCollectClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		// Compares the page count as a string, so only the exact text "0" counts as empty.
		if(reader.chapterInfo.getTotalPage().equals("0")) {
			reader.gotoPrevChapter();
		} else {
			LoginManager.loginOrExecute(reader.context, reader.onBookmarkCallback);
		}
	}

}
