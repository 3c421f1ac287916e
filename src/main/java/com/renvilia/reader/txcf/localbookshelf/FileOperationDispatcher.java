/*
 * Turns adapter requests into background work: import and remove each show a batchManager message,
 * then start a new thread with an AddBookTask or RemoveBookTask. That task later posts to the
 * activity's uiHandler, which dismisses batchManager.
 */
package com.renvilia.reader.txcf.localbookshelf;

import java.io.File;

class FileOperationDispatcher implements FileOperationListener {
	final LocalFileActivity activity;

	FileOperationDispatcher(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void importFile(final File file) {
		activity.batchManager.showMessage(1);
		new Thread(new AddBookTask(this, file)).start();
	}

	@Override
	public boolean hasPath(final String path) {
		// Answered from the activity's imported-path record, which the two tasks update by
		// absolute path.
		return activity.isImported(path);
	}

	@Override
	public void removeFile(final File file) {
		activity.batchManager.showMessage(2);
		new Thread(new RemoveBookTask(this, file)).start();
	}
}
