/*
 * After a login callback, marks the owner's cached list as stale and then refreshes it.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class ExecuteTask extends LoginCallback{
	final BookOrderMoreView owner;
	ExecuteTask(BookOrderMoreView owner){this.owner=owner;}
	@Override
	public void execute() {
		owner.cacheStale = true;
		owner.refresh();
	}
}
