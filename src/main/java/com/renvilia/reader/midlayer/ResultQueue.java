/*
 * FIFO of DownloadResult objects behind an instance created on the first getInstance() call,
 * backed by a LinkedList with no locking; enqueue always returns true and poll() returns null when
 * empty.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 服务请求的结果的缓存队列
 *
 */
public class ResultQueue{
	private static ResultQueue instance;
	
	private Queue queue;
	
	public static ResultQueue getInstance(){
		if( instance == null)
			instance = new ResultQueue();
		return instance;
	}
	
	public ResultQueue(){
		queue = new LinkedList();
	}
	
	/**
	 * 添加一个新的请求结果至缓存队列
	 */
	public boolean enqueue( DownloadResult result ){
		return this.queue.add( result );
	}
	
	public boolean isEmpty(){
		return this.queue.isEmpty();
	}
	
	public DownloadResult poll(){
		return (DownloadResult) this.queue.poll();
	}
}
