/*
 * Runs on a worker thread: it clears the imported mark from every listed file, then posts message
 * 4 so the handler shows the import-all button.
 */
package com.renvilia.reader.txcf.localbookshelf;

/**
 * 批量删除任务
 * 
 */
class ShowResultTask implements Runnable {
	final LocalFileActivity activity;

	ShowResultTask(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.unmarkAllImported();
		activity.uiHandler.sendEmptyMessage(4);
	}
}
