/*
 * Click handler for the retry control. It reloads the main page through refresh.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class BoutiqueMainPageRetryClickListener implements View.OnClickListener
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageRetryClickListener(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.refresh();
	}
	
}
