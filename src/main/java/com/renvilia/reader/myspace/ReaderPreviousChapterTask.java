/*
 * After login, moves the reader back to the previous chapter through gotoPrevChapter.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderPreviousChapterTask extends LoginCallback{

	final ComicReader reader;
	ReaderPreviousChapterTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		reader.gotoPrevChapter();
	}

}
