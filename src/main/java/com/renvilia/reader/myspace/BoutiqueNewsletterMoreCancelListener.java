/*
 * On dialog cancel, closes the more-news screen while its initial load is running. Later cancels
 * only set pendingLoad and keep the screen open.
 */
package com.renvilia.reader.myspace;

class BoutiqueNewsletterMoreCancelListener implements DialogCancelListener
{
	final BoutiqueNewsletterMore activity;
	
	BoutiqueNewsletterMoreCancelListener(BoutiqueNewsletterMore activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		if(activity.initialLoad)
        {
            activity.finish();
        }
        else
        {
            activity.pendingLoad = true;
        }
	}
	
}
