/*
 * Loads the next page of bookmarks when the user swipes up while the list bottom is visible.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ScrollLoadTouchListener implements View.OnTouchListener
{
	final BookMarkView owner;
	
	ScrollLoadTouchListener(BookMarkView owner)
	{
		this.owner = owner;
		this.lastTouchY = 0.0f;
	}
	
	float lastTouchY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(owner.retryCount==1)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				lastTouchY = event.getY();
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// The drag must be longer than a twentieth of the screen height, e.g. more than 96
				// pixels on a 1920-pixel screen.
				if (lastTouchY - event.getY() > BookMarkView.instance.getResources().getDisplayMetrics().heightPixels/20.0)
				{	
					if(owner.bookList!=null && owner.bookList.size()<owner.totalCount)
					{
						int count = owner.bookList.size();
						// More pages load only once at least 20 books are shown and fewer than
						// totalCount; the flags mark a load-more before pageIndex advances.
						if (count >= 20 && count < owner.totalCount )
						{
							Logger.logDebug("BookMark", "scroll get more");
							//handle the more cmd
							owner.isLoadingMore = true;
							owner.isRefresh = false;
							owner.isRequesting = false;
							owner.pageIndex++;
							owner.sendRequest();
						}
					}
				}
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP) 
		{
			lastTouchY = 0.0f;
		}
		
		return false;
	}
}
