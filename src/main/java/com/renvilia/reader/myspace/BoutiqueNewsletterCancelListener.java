package com.renvilia.reader.myspace;

class BoutiqueNewsletterCancelListener implements DialogCancelListener
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterCancelListener(BoutiqueNewsletter activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		activity.cancelled = true;
		// If no load is running the screen is closed. Otherwise the in-flight page request is
		// undone: a refresh just clears refreshing, while a "next" request takes back its
		// pageIndex increment.
		if(!activity.loadingMore)
        {
            activity.finish();
        }
        else
        {
            if(activity.refreshing)
            {
                activity.refreshing = false;
            }
            else
            {
                activity.pageIndex--;
            }
        }
	}
	
}
