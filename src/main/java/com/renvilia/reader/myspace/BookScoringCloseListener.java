/*
 * Click handler that finishes whichever screen the static BookScoring.current refers to at the
 * moment of the click.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class BookScoringCloseListener implements View.OnClickListener
{
	final BookScoring activity;
	
	BookScoringCloseListener(BookScoring activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		BookScoring.current.finish();
	}
	
}
