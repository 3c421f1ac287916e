/*
 * FIFO of DownloadTask with a parallel list of their URLs. offer, poll and clear are synchronized,
 * while isEmpty and size read without the lock. clear empties only the task queue and leaves urls
 * as is.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class TaskQueue {
	// download task queue
	private Queue	queue	= new LinkedList();
	private Vector	urls	= new Vector();

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public synchronized boolean offer(DownloadTask task) {
		boolean success = queue.add(task);
		urls.add(task.url);
		return success;
	}

	public synchronized DownloadTask poll() {
		DownloadTask task = (DownloadTask) queue.poll();
		if (task != null) {
			urls.remove(task.url);
		}
		return task;
	}

	public synchronized void clear() {
		queue.clear();
	}

	public int size() {
		return queue.size();
	}
}
