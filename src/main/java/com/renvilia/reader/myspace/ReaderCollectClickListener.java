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
		// A free previous chapter (flag "0") opens directly; any other flag goes through login.
		if(reader.chapterInfo.getPrevFreeFlag().equals("0")) {
			reader.gotoPrevChapter();
		} else {
			LoginManager.loginOrExecute(reader.context, reader.onBookmarkCallback);
		}
	}

}
