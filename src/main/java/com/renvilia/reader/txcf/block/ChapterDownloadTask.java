/*
 * Login callback that, once LoginManager runs it, asks the held block to download its current
 * chapter.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterDownloadTask extends LoginCallback {
	final BookAbstractBlock block;
	
	ChapterDownloadTask(BookAbstractBlock bz) {
		block = bz;
	}
	
	@Override
	public void execute() {
		block.downloadChapter();
	}
}
