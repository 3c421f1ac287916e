/*
 * Holds one pending request at a time in shared fields (command code, request id, callback, key or
 * file name), written under a single lock. Store and query act at once on the calling thread;
 * remove, save file and delete file start a background thread whose run() takes the same lock,
 * performs the action chosen by the code on the content store or local file info, reports the
 * request id and state ordinal to the callback through CM_Utility.sendHandlerMessage, then clears
 * the thread reference.
 */
package com.renvilia.reader.midlayer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CommandWorker implements Runnable {

	private static CommandWorker instance;

	// 2000 store, 2001 query, 2002 remove, 2003 save file, 2004 delete file
	private int command = 0;
	private ScreenType callback;
	private int requestId;
	private String key;
	private String fileName;
	private DownloadState state = DownloadState.CM_LOCALFILE_HANDLED;
	/**
	 * Static, so all instances share one worker thread; null means none is running.
	 */
	private static Thread thread = null;
	private Lock lock = new ReentrantLock();

	private ContentStore cache = new ContentStore();
	private LocalFileInfo fileStore = new LocalFileInfo();

	public CommandWorker() {
		// Every construction replaces the static instance, so getInstance returns the newest one.
		instance = this;
	}

	public static synchronized CommandWorker getInstance() {
		if (instance == null) {
			instance = new CommandWorker();
		}
		return instance;
	}

	private void startThread() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	private void stopThread() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public int removeAsync(int command, ScreenType handleId) {

		lock.lock();
		this.command = 2002;
		this.callback = handleId;
		this.requestId = command;

		// The caller still holds the lock here, so run() blocks until the fields are fully set.
		startThread();
		lock.unlock();
		return -1;
	}

	public String querySync(int command, int id, ScreenType handleId) {

		lock.lock();
		this.command = 2001;
		this.callback = handleId;
		this.requestId = command;

		String ret = this.cache.queryName(command);
		lock.unlock();
		return ret;
	}

	public boolean saveFileAsync(int command, String key, ScreenType handleId) {

		lock.lock();
		this.fileName = key;
		this.command = 2003;
		this.callback = handleId;
		this.requestId = command;

		startThread();
		lock.unlock();
		return false;
	}

	public boolean storeSync(String fileName, int command, ScreenType handleId) {

		lock.lock();
		this.key = fileName;
		this.command = 2000;
		this.callback = handleId;
		this.requestId = command;

		this.cache.store(this.key, this.requestId);

		lock.unlock();
		return false;
	}

	public boolean isFinished() {
		return true;
	}

	public boolean deleteFileAsync(int command, String fileName, ScreenType handleId) {
		// Like the other setters this runs under the lock, so it waits while run() is using the
		// fields.
		lock.lock();
		this.fileName = fileName;
		this.command = 2004;
		this.callback = handleId;
		this.requestId = command;
		startThread();
		lock.unlock();
		return true;
	}

	@Override
	public void run() {
		lock.lock();
		try {
		boolean isDoing = false;
		// Runs one pass: isDoing is set true after the switch, so the loop ends whether or not the
		// send succeeds.
		while (isDoing == false) {
			switch (this.command) {
			case 2000:
				this.cache.store(this.key, this.requestId);
				break;
			case 2001:
				break;
			case 2002:
				this.cache.remove(this.requestId);
				break;
			case 2003:
				fileStore.setContent(this.fileName);
				break;
			case 2004:
				fileStore.describe(this.fileName);
				// state is set only for 2004; other commands send the value it already holds.
				state = DownloadState.CM_LOCALFILE_HANDLED;
				isFinished();
				break;
			default:
				break;
			}
			isDoing = true;
			if (CM_Utility.sendHandlerMessage(this.requestId, state.ordinal(), this.callback, null, null)) {
				break;
			}
		}
		} finally {
		// Clearing the static thread before unlocking lets the next async call start a new thread.
		this.stopThread();
		lock.unlock();
		}
	}
}
