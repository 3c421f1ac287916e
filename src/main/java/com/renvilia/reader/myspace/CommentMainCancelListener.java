/*
 * Cancel handler for loading the comment list. During the first load it closes the screen. Later
 * loads undo their change to the page index and clear both load flags.
 */
package com.renvilia.reader.myspace;

class CommentMainCancelListener implements DialogCancelListener {

	final CommentMain main;

	CommentMainCancelListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void cancel() {
		main.loadPending = true;
		if (main.firstLoad) {
			main.finish();
		} else {
			if (!main.refreshing) { // 更多
				// A "more" load raised pageIndex by one, and a refresh saved the old page before
				// resetting it.
				main.pageIndex--;
			} else { // 刷新
				main.pageIndex = main.savedPageIndex;
			}
			main.refreshing = false;
			main.loadingMore = false;
		}
	}
}
