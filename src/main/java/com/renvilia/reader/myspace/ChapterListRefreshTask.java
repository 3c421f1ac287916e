/*
 * Login callback that shows the chapter list's progress indicator, then sends uncached request 45.
 * Its URL is built by identity5 from the book's contentId, and the request is tagged with the
 * list's requestType.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListRefreshTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListRefreshTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {
		this.chapterList.showProgress();
		String requestUrl = ApiRequestBuilder.getInstance().identity5(
				this.chapterList.contentId);
		CM_Utility.sendRequestNoCache(45, requestUrl,
				this.chapterList.requestType);
	}
}
