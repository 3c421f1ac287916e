/*
 * Login callback that, once LoginManager runs it, opens the held block's current chapter in the
 * matching reader.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReadChapterTask extends LoginCallback {
	final BookAbstractBlock block;
	
	ReadChapterTask(BookAbstractBlock bz) {
		block = bz;
	}
	 
	@Override
	public void execute() {
		block.openChapter();
	}
}
