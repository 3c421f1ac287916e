/*
 * Resends the score after login. On success it sends request 140 with the screen's contentId and
 * score, then shows the progress indicator. A failed login does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class BookScoringLoginCallback implements StateCallback
{
	final BookScoring activity;
	
	BookScoringLoginCallback(BookScoring activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			CM_Utility.sendRequest(140, ApiRequestBuilder.getInstance().buildMarkContentXml(activity.contentId, activity.score), ScreenType.BOOK_SCORING);
			
			activity.showProgress();
		}
	}
	
}
