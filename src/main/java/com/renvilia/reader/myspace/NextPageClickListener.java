/*
 * Click handler on the footer's more text; it asks for the next page of 20 books.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final BookMarkView owner;

    /**
     * 加载下一页书籍
     */
    NextPageClickListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) { // 加载更多
    	
    	// Clearing isRequesting lets the request past sendRequest's guard. Load-more mode makes
    	// parseBookmarks append rather than clear, and lets a failed request step pageIndex back.
    	owner.isRequesting = false;
    	owner.pageIndex += 1;

    	Logger.logError("BookMark","mCurrPageIndex mmm:" + owner.pageIndex);
        owner.isLoadingMore = true;
        owner.isRefresh = false;

    	owner.sendRequest();
    }
}
