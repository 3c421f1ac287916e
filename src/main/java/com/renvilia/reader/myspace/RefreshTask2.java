/*
 * Login callback that refreshes MySubscriptionView when execute is invoked.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class RefreshTask2 extends LoginCallback{
	
	final MySubscriptionView activity;

	RefreshTask2(MySubscriptionView a) {
		this.activity = a;
	}

	public void execute() {
		activity.refresh();
	}
}
