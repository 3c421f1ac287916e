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
		// The progress indicator is shown before the request is sent. Request 140 carries the content
		// id and the score.
		activity.showProgress();
		
		CM_Utility.sendRequest(140, ApiRequestBuilder.getInstance().buildMarkContentXml(activity.contentId, activity.score), ScreenType.BOOK_SCORING);
	}
	
}
