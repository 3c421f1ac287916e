/*
 * A screen or command task that is ordered only by its priority value, so it can sit in a priority
 * queue. Screen tasks get priority 5 for code 30 and 3 for any other code. Command tasks carry
 * code -100000 and priority 3.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

public class PriorityScreenTask implements Comparable {
	public String label; // label
	public int code; // view code
	public ScreenType screen; // screen type
	public CommandType command; // command type
	public boolean useLocalCache;
	public String extraData; // extra data
	public Bundle params;
	public int priority; // priority

	public PriorityScreenTask(int code, ScreenType id) {
		this(code, null, id, false, null, 3, null);
		// This overwrites the 3 passed above: code 30 gives 5, and code 12 gives 3.
		priority = computePriority();
	}

	public PriorityScreenTask(CommandType cmd, String data, ScreenType id) {
		// The sentinel code -100000 marks a command task; useLocalCache, extraData and params stay at their
		// defaults.
		this.code = -100000;
		this.label = data;
		this.screen = id;
		this.command = cmd;
		priority = computePriority();
	}

	public PriorityScreenTask(int code, String cmd, ScreenType id,
			boolean useLocalCache, String extra, int priority, Bundle bundle) {
		this.code = code;
		this.label = cmd;
		this.screen = id;
		this.command = null;
		this.useLocalCache = useLocalCache;
		this.extraData = extra;
		this.priority = priority;
		this.params = bundle;
	}

	private int computePriority() {
		if (code == 30) {
			return 5;
		}
		return 3;
	}

	/**
	 * Returns -1, 0 or 1 from priority alone, so tasks with equal priority tie whatever their code
	 * or label.
	 */
	public int comparePriority(PriorityScreenTask other) {
		int result;
		if (priority > other.priority) {
			result = 1;
		} else if (priority < other.priority) {
			result = -1;
		} else {
			result = 0;
		}
		return result;
	}

	@Override
	public int compareTo(Object o) {
		// The cast throws ClassCastException for any other type.
		return this.comparePriority((PriorityScreenTask) o);
	}
}
