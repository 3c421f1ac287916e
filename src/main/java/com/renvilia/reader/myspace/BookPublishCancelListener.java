/*
 * On dialog cancel, marks a request as pending, clears the publishing flag and closes the publish
 * screen.
 */
package com.renvilia.reader.myspace;

class BookPublishCancelListener implements DialogCancelListener
{
	final BookPublish activity;
	
	BookPublishCancelListener(BookPublish activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void cancel()
	{
		activity.requestPending = true;
		activity.isPublishing = false;

		activity.finish();
	}
	
}
