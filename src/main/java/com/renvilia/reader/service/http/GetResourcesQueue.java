/*
 * Uses the same single-worker pattern as GeneralRequestQueue for BaseRequest objects, but ignores
 * processRequest's result. The GetResourcesQueue instance's monitor guards add and poll, and it is
 * also the monitor the worker waits on and wakeUp notifies. As a result, an enqueue cannot slip in
 * between the worker's emptiness check and its wait.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.util.NLog;

import java.util.LinkedList;
import java.util.Queue;

public final class GetResourcesQueue
{
	private Thread workerThread = null;

	private static GetResourcesQueue instance = null;

	Queue requestQueue;

	Runnable workerTask = new Runnable()
	{
		public synchronized void run()
		{
			while (true)
			{
				while (requestQueue.size() > 0)
				{
					NLog.error("devuser", "into getResourcesQueue run method");
					try
					{
						BaseRequest request;
						synchronized (GetResourcesQueue.this)
						{
							request = (BaseRequest) requestQueue.poll();
						}
						// A null request throws NullPointerException here; it is caught and
						// logged, and the loop continues with the next item.
						request.processRequest();
					}
					catch (Exception e)
					{
						NLog.error("GetResourcesQueue", "Runnable error: " + e.toString());
					}
				}
				try
				{
					// wait on the queue, which wakeUp() notifies
					synchronized (GetResourcesQueue.this)
					{
						if (requestQueue.isEmpty())
						{
							GetResourcesQueue.this.wait();
						}
					}
				}
				catch (Exception e)
				{
					NLog.error("GetResourcesQueue", "wait error : " + e.toString());
				}
			}
		}
	};

	private synchronized void wakeUp()
	{
		notify();
	}

	public GetResourcesQueue()
	{
		requestQueue = new LinkedList();
		if (workerThread == null)
		{
			workerThread = new Thread(null, workerTask, "RequestQueue");
		}
		workerThread.start();
	}

	public static synchronized GetResourcesQueue getInstance()
	{
		if (instance == null)
		{
			instance = new GetResourcesQueue();
		}
		return instance;
	}

	public boolean enqueue(BaseRequest request)
	{
		boolean ret = true;
		try
		{
			synchronized (this)
			{
				requestQueue.add(request);
			}
			// As in GeneralRequestQueue, if no singleton exists yet, this throws after the add and
			// enqueue returns false.
			instance.wakeUp();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

}
