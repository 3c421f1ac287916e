package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Click handler that advances a chapter when the page info equals "0", otherwise runs the vote
 * callback behind login.
 */
class ReaderSubscribeClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderSubscribeClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		// A free next chapter (flag "0") opens directly; any other flag goes through login.
		if(reader.chapterInfo.getNextFreeFlag().equals("0")) {
			reader.gotoNextChapter();
		} else {
			LoginManager.loginOrExecute(reader.context, reader.onVoteCallback);
		}
	}

}
