/*
 * Reacts to a login result only for request code 84 while the owner's load is still pending.
 * Success calls requestUpdate, and failure finishes the owner.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class LoginResultListener implements StateCallback
{
	final BookMoreWonderFul owner;
	final int requestCode;
	
	LoginResultListener(BookMoreWonderFul owner, int requestCode)
	{
		this.owner = owner;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(final boolean success) 
	{
		if (success)
		{
			if (requestCode == 84 && owner.loadingPending)
			{
				owner.requestUpdate();
			}
		}
		else
		{
			if (requestCode == 84 && owner.loadingPending)
			{
				owner.finish();
			}
		}
	}
	
}
