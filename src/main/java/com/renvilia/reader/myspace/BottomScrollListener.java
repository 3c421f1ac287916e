/*
 * Sets the owner's retryCount to 1 while the last list item is visible and to 0 otherwise, which
 * gates the load-more check in ScrollLoadTouchListener.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class BottomScrollListener implements AbsListView.OnScrollListener 
{
	final BookMarkView owner;
	
	BottomScrollListener(BookMarkView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visiableItemCount, int totalitemCount) {
		if(firstVisibleItem + visiableItemCount == totalitemCount) 
		{
			owner.retryCount = 1;
		}
		else 
		{
			owner.retryCount = 0;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
