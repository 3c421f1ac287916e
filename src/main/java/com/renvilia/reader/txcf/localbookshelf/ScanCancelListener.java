/*
 * Stops a running scan when the scan dialog is cancelled.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

/**
 * 扫描对话框按返回或用户主动取消时触发的事件
 * 
 */
class ScanCancelListener implements DialogInterface.OnCancelListener {
	final LocalFileActivity activity;

	ScanCancelListener(final LocalFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// 停止扫描，中断扫描任务
		activity.scanning = false;
		activity.scanTask.cancel(true);
	}
}
