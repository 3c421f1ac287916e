/*
 * Handles cancel on the clear-history dialog; its empty onClick leaves bookmarks, loading state
 * and the list as they were.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * 重置历史记录对话框，点击取消的响应函数
 */
class CancelResetListener implements
		android.content.DialogInterface.OnClickListener {
	final RecentlyReadMore parent;

	CancelResetListener(RecentlyReadMore recentlyReadMore) {
		parent = recentlyReadMore;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
