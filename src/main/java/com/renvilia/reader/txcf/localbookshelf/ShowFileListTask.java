/*
 * Runs on a worker thread: it marks every listed file as imported, then posts message 3 so the
 * handler shows the remove-all button.
 */
package com.renvilia.reader.txcf.localbookshelf;

/**
 * 批量导入任务
 * 
 */
class ShowFileListTask implements Runnable {
	final LocalFileActivity activity;

	ShowFileListTask(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.markAllImported();
		activity.uiHandler.sendEmptyMessage(3);
	}
}
