/*
 * After login, moves the reader to the next chapter through gotoNextChapter.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderNextChapterTask extends LoginCallback{

	final ComicReader reader;
	ReaderNextChapterTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		reader.gotoNextChapter();	
	}

}
