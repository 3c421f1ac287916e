/*
 * Runs on a worker thread: it adds one file to the bookshelf, records the file's absolute path as
 * imported, and then posts message 1 so that LocalFileHandler refreshes the buttons.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;

class AddBookTask implements Runnable {
	final File file;

	final FileOperationDispatcher owner;

	AddBookTask(final FileOperationDispatcher owner, final File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		LocalFileUtil.addToBookshelf(file);
		owner.activity.markImported(LocalFileUtil.getPath(file));
		owner.activity.uiHandler.sendEmptyMessage(1);
	}
}
