/*
 * Runs forever on the queue's worker thread, taking the head of the pending requests and passing
 * it to the queue's dispatcher, and blocking inside the queue whenever nothing is pending.
 */
package com.renvilia.reader.service.http;

import com.renvilia.reader.service.request.BaseRequest;
import com.renvilia.reader.service.util.NLog;

class RequestQueue$1 implements Runnable {
		final RequestQueue queue;
		
		RequestQueue$1(final RequestQueue queue) {
			this.queue = queue;
		}
		
		public synchronized void run() {
			while (true) {
				if (this.queue.requests.size() > 0) {
					NLog.debug("sunyu", "into RequestQueue run method");
					try {
						NLog
								.debug("newnet",
										"RequestQueue while, poll request add to Gqueue.");
						// poll returns null if the queue emptied after the size check;
						// dispatchRequest then only logs.
						final BaseRequest info = (BaseRequest) this.queue.requests.poll();
						this.queue.dispatchRequest(info);
					} catch (final Exception e) {
						NLog.debug("RequestQueue",
								"Runnable error: " + e.toString());
					}
				} else {
					this.queue.waitForWakeup();
				}
			}
		}
	}
