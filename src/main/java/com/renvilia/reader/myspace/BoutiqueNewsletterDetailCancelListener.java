/*
 * On dialog cancel, closes the newsletter detail screen at once, without checking any load state.
 */
package com.renvilia.reader.myspace;

class BoutiqueNewsletterDetailCancelListener implements DialogCancelListener
{
	final BoutiqueNewsletterDetail activity;
	
	BoutiqueNewsletterDetailCancelListener(BoutiqueNewsletterDetail activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		activity.finish();
	}
	
}
