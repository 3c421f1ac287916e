/*
 * On dialog cancel, marks the main page cancelled and closes it unless a login is pending.
 * cancelRequested is set in both cases.
 */
package com.renvilia.reader.myspace;

class BoutiqueMainPageCancelListener implements DialogCancelListener
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageCancelListener(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		activity.cancelled = true;
		
		if(!activity.loginPending)
		{
			BoutiqueMainPageActivity.current.finish();
		}
		
		activity.cancelRequested = true;
	}
	
}
