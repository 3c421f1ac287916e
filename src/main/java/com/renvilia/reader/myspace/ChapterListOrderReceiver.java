/*
 * Broadcast receiver that moves the chapter list to the page holding the ordered chapter number
 * and sets resumeLoad only when that page differs from the current one.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChapterListOrderReceiver extends BroadcastReceiver {

	final BookChapterList chapterList;

	ChapterListOrderReceiver(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int curNum = (intent.getIntExtra("ORDER_NUM", 1));
		// Each page holds 20 chapters: ORDER_NUM 41 gives 40/20+1 = page 3, and a missing extra
		// defaults to 1, which is page 1.
		int curPage = (curNum - 1) / 20 + 1;
		if (curPage != this.chapterList.pageNum) {
			this.chapterList.pageNum = curPage;
			this.chapterList.resumeLoad = true;
		}
	}
}
