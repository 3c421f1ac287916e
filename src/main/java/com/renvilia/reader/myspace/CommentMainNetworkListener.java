/*
 * Network-state callback for the comment list. On success it starts the first load, or a refresh
 * from page 1 with the old page saved. On failure, only a first load closes the screen. When
 * neither flag is set, success does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class CommentMainNetworkListener implements StateCallback {

	final CommentMain main;

	CommentMainNetworkListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (main.firstLoad) {
				CommentMain.pendingActions.add("first_in_action");
				main.loadComments();
			} else if (main.refreshing) {
				main.savedPageIndex = main.pageIndex;
				main.pageIndex = 1;
				main.loadingMore = false;
				CommentMain.pendingActions.add("refresh_action");
				main.loadComments();
			}
		} else { // 网络连接失败
			if (main.firstLoad) {
				main.finish();
			}
		}
	}
}
