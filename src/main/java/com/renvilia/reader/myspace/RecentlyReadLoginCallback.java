/*
 * Passed to the login flow as its callback; execute reloads the recently read bookmark list
 * through sendRequest.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RecentlyReadLoginCallback extends LoginCallback
{
	final RecentlyReadMore owner;
	
	RecentlyReadLoginCallback(RecentlyReadMore owner) {
		this.owner = owner;
	}
	@Override
	public void execute()
	{
		this.owner.sendRequest();
	}
}
