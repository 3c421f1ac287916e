/*
 * Login callback that requests the detail data again both after login completes and after it
 * fails. Cancelling the login does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class BoutiqueMonthDetailLoginHandler extends LoginCallback
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailLoginHandler(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		activity.requestData();
	}
	
	@Override
	public void onCancel()
	{
		// do nothing
	}
	
	@Override
	public void onLoginFail(String msg)
	{
		activity.requestData();
	}
	
}
