/*
 * Login callback that refreshes the main page both when login completes and when it fails. A
 * cancelled login leaves the page untouched.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class BoutiqueMainPageLoginHandler extends LoginCallback
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageLoginHandler(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		activity.refresh();
	}

	@Override
	public void onCancel()
	{
		// do nothing
	}

	@Override
	public void onLoginFail(String message)
	{
		activity.refresh();
	}
	
}
