/*
 * Runs queued BaseRequest objects one at a time on a single background thread named
 * "RequestQueue". Callers get the shared instance from getInstance and add work with enqueue,
 * which appends under the queue's lock and then notifies the instance's monitor. The worker drains
 * the queue and calls processRequest on each item. On NEED_AUTHENTICATE it pauses one second and
 * calls informReauthenticate. When the queue is empty, the worker blocks in waitForRequest until
 * the next notify.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.constant.BaseRequestConst.NextOperation;
import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.util.NLog;

import java.util.LinkedList;
import java.util.Queue;

public final class GeneralRequestQueue extends Thread
{
	private Thread workerThread = null;
	private static GeneralRequestQueue instance = null;

	/**
	 * A raw LinkedList of BaseRequest; add and poll both lock on the list itself.
	 */
	Queue requestQueue;

	Runnable workerTask = new Runnable()
	{
		// This synchronized locks the Runnable, not the queue. The wait/notify pair uses the
		// GeneralRequestQueue monitor instead.
		public synchronized void run()
		{
			while (true)
			{
				while (requestQueue.size() > 0)
				{
					NLog.error("devuser", "into generalQueue run method");
					try
					{
						BaseRequest request;
						synchronized (requestQueue)
						{
							request = (BaseRequest) requestQueue.poll();
						}
						// Because the default is NEED_CACHE, a null poll result never reaches the
						// reauthentication branch, so request is non-null there.
						NextOperation nextOperation = NextOperation.NEED_CACHE;
						if(request != null){
							if(request.getRequest() != null){
								NLog.debug("newnet","generalQueue poll request: "+request.getRequest().getCommand()+"#nextAction: " + nextOperation.name());
							}
							else{
								NLog.error("newnet", "generalQueue poll request getRequest = null.");
							}
							nextOperation = request.processRequest();							
						}
						else{
							NLog.error("newnet", "generalQueue poll request = null.");
						}
						

						if (nextOperation == NextOperation.NEED_AUTHENTICATE)
						{
							NLog.error("newnet", "generalQueue NEED_AUTHENTICATE");
							Thread.sleep(1000);
							request.informReauthenticate();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						NLog.error("newnet", "generalQueue error: "+e.toString());
					}
				}

				NLog.error("newnet", "generalQueue isEmpty.");
				waitForRequest();
			}
		}
	};

	public GeneralRequestQueue()
	{
		// The constructor starts the worker immediately, so the list must exist before start()
		// runs.
		requestQueue = new LinkedList();
		if (workerThread == null)
		{
			workerThread = new Thread(null, workerTask, "RequestQueue");
		}
		workerThread.start();
	}

	/**
	 * Synchronized so that concurrent first calls create, and start, only one worker thread.
	 */
	public static synchronized GeneralRequestQueue getInstance()
	{
		if (instance == null)
		{
			instance = new GeneralRequestQueue();
		}
		return instance;
	}
	
	/**
	 * Waits on this queue's monitor, the same one wakeUp() notifies, unless a request came in
	 * after the worker found the queue empty.
	 */
	final synchronized void waitForRequest()
	{

		try
		{
			if (requestQueue.isEmpty())
			{
				wait();
			}
		}
		catch (Exception e)
		{
			NLog.error("GeneralRequestQueue", "wait error : " + e.toString());
		}
	}
	
	private synchronized void wakeUp()
	{
		notify();
	}

	public boolean enqueue(BaseRequest request)
	{
		NLog.error("newnet", "generalQueue add request wakeupThread.");

		boolean ret = true;
		boolean added = false;
		try
		{
				synchronized (requestQueue)
				{
					added = requestQueue.add(request);
				}
				// Notification goes through the static instance. If getInstance was never called,
				// instance is null: the request is still added, but the NullPointerException is
				// caught and enqueue returns false.
				instance.wakeUp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = false;
		}
		
		// added reports the list's add result, while ret only records whether an exception
		// occurred.
		NLog.error("newnet", "generalQueue append ret1=" + added + ", generalQueue.size=" + requestQueue.size());

		return ret;
	}

}
