/*
 * On dialog cancel, marks the data as needing a load. When no content has loaded yet, it also
 * records the finish request and closes the screen.
 */
package com.renvilia.reader.myspace;

class BoutiqueMonthDetailCancelListener implements DialogCancelListener
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailCancelListener(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		activity.needsLoad = true;

		if(!activity.hasContent)
		{
			activity.finishRequested = true;
			activity.finish();
		}
	}
	
}
