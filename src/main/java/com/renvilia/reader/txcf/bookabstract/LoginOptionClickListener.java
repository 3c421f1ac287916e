/*
 * On click, passes the owning BookAbstractView's loginAfterRead callback and activity context to
 * LoginManager.loginOrExecute; nothing else runs here.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginOptionClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	LoginOptionClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterRead);
	}
	
}
