/*
 * FIFO of DownloadRequest objects behind an instance created on the first getInstance() call:
 * ImageDownloader.download() adds to it and the worker thread polls until it is empty. It is a
 * plain LinkedList with no locking, and poll() returns null when empty.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 请求队列，实现请求的缓存队列
 *
 */
public class RequestQueue2 {
	private static RequestQueue2 instance;
	private Queue queue;
	public static RequestQueue2 getInstance() {
		if (instance == null)
			instance = new RequestQueue2();
		return instance;
	}
	
	public RequestQueue2() {
		queue = new LinkedList();
	}
	/**
	 * 添加新的请求到缓存队列中
	 */
	public boolean enqueue(DownloadRequest downloadRequest) {
		return queue.add(downloadRequest);
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}
	
	/**
	 * 提取新的请求
	 */
	public DownloadRequest poll() {
		return (DownloadRequest) queue.poll();
	}
	
}
