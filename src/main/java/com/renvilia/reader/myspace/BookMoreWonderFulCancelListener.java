/*
 * On dialog cancel, finishes the owner if its load is still pending, and otherwise only sets
 * requestPending.
 */
package com.renvilia.reader.myspace;

class BookMoreWonderFulCancelListener implements DialogCancelListener 
{
	final BookMoreWonderFul owner;
	BookMoreWonderFulCancelListener(BookMoreWonderFul owner)
	{
		this.owner = owner;
	}
	@Override
	public void cancel() 
	{
		if(owner.loadingPending)
		{
			owner.finish();
		}
		else
		{
			owner.requestPending = true;
		}
	}
}
