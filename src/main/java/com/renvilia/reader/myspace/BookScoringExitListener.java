/*
 * Dialog button handler that finishes the scoring screen for any button, since which is never
 * checked.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BookScoringExitListener implements DialogInterface.OnClickListener
{
	final BookScoring activity;
	
	BookScoringExitListener(BookScoring activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
	
}
