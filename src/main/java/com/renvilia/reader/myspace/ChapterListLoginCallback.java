/*
 * Login result callback for the chapter list that acts only for request type 25 during the list's
 * first load. On success it queues a contentId_pageNum key, shows the loading view and requests
 * one 20-item page. On failure it finishes the list.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.wlan.StateCallback;

class ChapterListLoginCallback implements StateCallback {

	final BookChapterList chapterList;
	final int requestType;

	ChapterListLoginCallback(BookChapterList chapterList, int requestType) {
		this.chapterList = chapterList;
		this.requestType = requestType;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (this.requestType == 25 && this.chapterList.firstLoad) {
				BookChapterList.requestQueue.add(this.chapterList.contentId + "_"
						+ this.chapterList.pageNum);
				this.chapterList.loadingView.show();
				// For page N the start is (N-1)*20+1, so pageNum 3 passes 41 and 20 and queues the
				// key "contentId_3".
				String url = ApiRequestBuilder.getInstance().buildContentUrl3(
						this.chapterList.contentId,
						(this.chapterList.pageNum - 1) * 20 + 1, 20);
				CM_Utility.sendRequestNoCache(25, url, this.chapterList.requestType);
			}
		} else {
			if (this.requestType == 25 && this.chapterList.firstLoad) {
				this.chapterList.finish();
			}
		}
	}
}
