/*
 * Runs on a worker thread: it deletes the file's bookshelf record, drops its path from the
 * imported record, and posts message 2 so the handler refreshes the buttons.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;

class RemoveBookTask implements Runnable {
	final File file;

	final FileOperationDispatcher owner;

	RemoveBookTask(final FileOperationDispatcher owner, final File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run() {
		LocalFileUtil.removeFromBookshelf(file);
		owner.activity.unmarkImported(LocalFileUtil.getPath(file));
		owner.activity.uiHandler.sendEmptyMessage(2);
	}
}
