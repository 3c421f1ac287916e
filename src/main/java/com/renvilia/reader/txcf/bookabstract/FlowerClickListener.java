/*
 * Handles the flower button by handing the owner's context and its loginAfterFlower callback to
 * LoginManager.loginOrExecute. What runs, and when, is decided by LoginManager.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Click handler that runs owner.loginAfterFlower after login.
 */
class FlowerClickListener implements View.OnClickListener {

	/**
	 * View that supplies the context and the callback.
	 */
	final BookAbstractView owner;
	
	FlowerClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterFlower);
	}
}
