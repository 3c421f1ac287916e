/*
 * Calls submitPassword when the StateCallback reports true; a false result does nothing, so no
 * submission follows.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SetPasswordResultListener implements StateCallback
{
	final SetPassword password;
	
	SetPasswordResultListener(SetPassword p)
	{
		password = p;
	}
	
	@Override
	public void onResult(boolean res)
	{
		if (res)
		{
			password.submitPassword();
		}
	}
}
