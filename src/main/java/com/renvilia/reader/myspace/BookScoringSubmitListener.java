package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class BookScoringSubmitListener implements View.OnClickListener
{
	final BookScoring activity;
	
	BookScoringSubmitListener(BookScoring activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// The progress indicator is shown before the request is sent. Request 140 carries the book
		// and content ids.
		activity.showProgress();
		
		CM_Utility.sendRequest(140, ApiRequestBuilder.getInstance().buildVerificationsXml(String.valueOf(activity.score), activity.contentId), ScreenType.BOOK_SCORING);
	}
	
}
