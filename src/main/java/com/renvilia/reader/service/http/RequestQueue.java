/*
 * Keeps one process-wide priority queue of requests and a single worker thread that drains it,
 * sending each request by its command name to one of two downstream queues. addRequest puts a
 * request and then wakes the worker. When the queue is empty, the worker waits on this object's
 * monitor. The waiting flag is guarded by this object's lock: waitForWakeup loops on it and wakeUp
 * clears it.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.util.NLog;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 向Request队列投递Request
 * 
 */
public final class RequestQueue{
	
	private static RequestQueue instance;
	
	/* 处理队列长度为0的线程 */
	private Thread thread = null;
	
	/* 处理队列等待/唤醒的变量 */
	private boolean waiting = false;
	
	PriorityBlockingQueue requests;
	
	/**
	 * 执行请求的线程
	 */
	Runnable worker = new RequestQueue$1(this);

	/***
	 * 构造函数
	 */
	private RequestQueue() {
		requests = new PriorityBlockingQueue();
		
		if (thread == null) {
			
			thread = new Thread(null, worker, "RequestQueue");
		}
		thread.start();
	}

	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * 将要休眠的线程唤醒
	 */
	private synchronized void wakeUp() {
		waiting = false;
		this.notify();
	}

	final synchronized void waitForWakeup() {
		// a request put after the worker found the queue empty is not waited for
		waiting = requests.isEmpty();
		while (waiting) {
			try {
				this.wait();
			} catch (Exception e) {
				e.printStackTrace();
				NLog.debug("RequestQueue", "RequestQueue.waitThread(),  error : " + e.toString());
			}
		}
	}

	/**
	 * 把请求放入队列中
	 * 
	 */
	public boolean addRequest(BaseRequest request) {
		NLog.debug("newnet", "RequestQueue put request wakeupThread.");
		boolean status = true;
		try {
			// put on an unbounded PriorityBlockingQueue does not block; it throws for null or an
			// element that cannot be ordered, which makes this return false.
			requests.put(request);
			instance.wakeUp();
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}
	
	/**
	 * 清空任务队列
	 */
	public void clearRequests(){
		requests.clear();
	}

	/*
	 * 分发request
	 * 
	 * 
	 */
	public void dispatchRequest(BaseRequest baseRequest) {
		if (baseRequest != null) {
			// Only the exact string "getResources" goes to GetResourcesQueue; every other command,
			// including other letter case, goes to GeneralRequestQueue.
			if (baseRequest.getRequest().getCommand()
					.equals("getResources")) {
				
				GetResourcesQueue requestQueue = GetResourcesQueue.getInstance();
				requestQueue.enqueue(baseRequest);
			} else {
				GeneralRequestQueue requestQueue = GeneralRequestQueue.getInstance();
				requestQueue.enqueue(baseRequest);
			}
		} else {
			NLog.debug("RequestQueue", "addBaseRequestToQueue request is null.");
		}
	}
}
