/*
 * Drains the shared screen task queue on the service's state thread and blocks on the utility's
 * wait whenever the queue is empty. Each task goes to the request builder as an API request, or as
 * a CM command when it carries one. A task with code -1 releases resources and ends the loop.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

import com.renvilia.reader.myspace.Logger;

class MessageLoopTask implements Runnable {
	final CM_Utility cmUtility;

	MessageLoopTask(CM_Utility cmUtility) {
		this.cmUtility = cmUtility;
	}

	@Override
	public void run() {
		int code = -1;
		String champId = null;
		ScreenType screen = null;
		CommandType command = null;
		boolean useLocalCache = false;
		String extraData = null;
		Bundle params = null;

		// Runs while it is the service's state thread; onDestroy clears that and wakes it to end.
		while (CM_Utility.stateThread == Thread.currentThread()) {
			if (ScreenTaskQueue.getInstance().isEmpty()) {
				cmUtility.waitUntilNotified();
				continue;
			}

			try {
				PriorityScreenTask task = ScreenTaskQueue.getInstance()
						.dequeue();
				code = task.code;
				champId = task.label;
				screen = task.screen;
				command = task.command;
				useLocalCache = task.useLocalCache;
				extraData = task.extraData;
				params = task.params;
				// Publishes the task's extra data as the shared current key before dispatch.
				CM_Utility.currentKey = extraData;

				if (code != -1) {
					if (command == null) {
						ApiRequestBuilder.getInstance().dispatchRequest(code,
								champId, screen, useLocalCache, extraData, params);
					} else {
						ApiRequestBuilder.getInstance().dispatchCmCommand(command, champId,
								screen);
					}
				} else {
					// thoát vòng lắng nghe
					cmUtility.releaseResources();

					// Clears the thread's interrupted flag before it leaves the loop.
					Thread.interrupted();
					CM_Utility.stateThread = null;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError("CM_Utility", "get message error : "
						+ e.toString());
			}
		}
	}
}
