/*
 * Stops a running scan when the dialog's stop button is pressed, which in turn triggers the task's
 * onCancelled result display.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

/**
 * 停止扫描按钮触发的事件
 * 
 */
class StopScanClickListener implements View.OnClickListener {
	final LocalFileActivity activity;

	StopScanClickListener(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// 停止扫描，中断扫描任务
		activity.scanning = false;
		activity.scanTask.cancel(true);
	}
}
