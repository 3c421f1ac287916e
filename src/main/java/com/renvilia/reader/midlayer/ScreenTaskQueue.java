/*
 * Static access to one shared PriorityBlockingQueue of tasks; getInstance must run first, because
 * only the constructor creates the queue.
 */
package com.renvilia.reader.midlayer;

import java.util.concurrent.PriorityBlockingQueue;

public class ScreenTaskQueue {
	private static PriorityBlockingQueue queue;
	private static ScreenTaskQueue instance = null;

	public ScreenTaskQueue() {
		queue = new PriorityBlockingQueue();
	}

	public static synchronized ScreenTaskQueue getInstance() {
		if (instance == null) {
			instance = new ScreenTaskQueue();
		} 
		return instance;
	}

	public static boolean enqueue(PriorityScreenTask task) {
		queue.put(task);
		return true;
	}

	public static boolean isEmpty() {
		return queue.isEmpty();
	}

	public static synchronized PriorityScreenTask dequeue() {
		// Returns null when the queue is empty; otherwise the lowest priority value comes out
		// first, so 3 comes before 5.
		return (PriorityScreenTask) queue.poll();        
	}

}
