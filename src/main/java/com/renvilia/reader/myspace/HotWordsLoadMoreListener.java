/*
 * Item click listener that starts loading the next page of hot-word results when the trailing
 * "more" row is tapped and no request is running.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

class HotWordsLoadMoreListener implements AdapterView.OnItemClickListener {
	final HotWordsIntroduce activity;
	HotWordsLoadMoreListener(HotWordsIntroduce activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The "more" row sits at index resultList.size(); with 20 results it is position 20, and
		// it exists only while fewer than totalCount are loaded.
		if (position == activity.resultList.size() && activity.resultList.size() < activity.totalCount 
				&& !activity.isRequestRunning()) {
			activity.loadingMore = true;
			activity.pageIndex++;
			activity.requestData();
		}
	}
	
}
