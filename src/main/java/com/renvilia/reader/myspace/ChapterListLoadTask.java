/*
 * Login callback that shows the chapter list's progress indicator, then sends an uncached request
 * for the book's contentId. Content type 1 (case ignored) builds a ticket URL and sends it as
 * request 149. Every other type builds a joinParts2 URL with "1" and sends it as request 62. Both
 * requests are tagged with the list's requestType.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListLoadTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListLoadTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {
		this.chapterList.showProgress();
		if (this.chapterList.contentType.equalsIgnoreCase("1")) {
			String requestUrl = ApiRequestBuilder.getInstance().buildTicketUrl(
					this.chapterList.contentId, 1, null, null, null);
			CM_Utility.sendRequestNoCache(149, requestUrl,
					this.chapterList.requestType);
		} else {
			String requestUrl = ApiRequestBuilder.getInstance().joinParts2(
					this.chapterList.contentId, "1");
			CM_Utility.sendRequestNoCache(62, requestUrl,
					this.chapterList.requestType);
		}
	}
}
