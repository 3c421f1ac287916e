/*
 * Keeps the screen on for a bounded time: startTimer sets the window flag and posts a delayed stop
 * on the main looper, and stopTimer clears the flag only for the id that is active. Ids come from
 * obtainTimerId, begin at 1, and -1 means no timer.
 */
package com.renvilia.reader.txcf.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * 在线阅读计时辅助类: keeps the reader's screen on while a timer runs; a timer ends after its
 * duration or when stopped. Only the timer last started counts, so a stale id stops nothing.
 */
public class ReadTimer {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int lastId = 0;
	private int activeId = -1;

	public ReadTimer(Context context) {
		this.context = context;
	}

	public synchronized int obtainTimerId() {
		return ++lastId;
	}

	public void startTimer(long duration, final int timerId) {
		// Clearing every pending message drops the previous timer's delayed stop, so a new start
		// replaces it, and stopTimer with the old id then returns early.
		handler.removeCallbacksAndMessages(null);
		activeId = timerId;
		setKeepScreenOn(true);
		handler.postDelayed(new Runnable() {
			public void run() {
				stopTimer(timerId);
			}
		}, duration);
	}

	public void stopTimer(int timerId) {
		if (timerId != activeId) {
			return;
		}
		activeId = -1;
		handler.removeCallbacksAndMessages(null);
		setKeepScreenOn(false);
	}

	public boolean isRunning() {
		return activeId != -1;
	}

	private void setKeepScreenOn(boolean on) {
		// With a context that is not an Activity no window flag changes, though the timer still
		// tracks its id.
		if (context instanceof Activity) {
			if (on) {
				((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
}
