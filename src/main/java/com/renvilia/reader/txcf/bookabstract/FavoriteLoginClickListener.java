/*
 * On click, passes the owning BookAbstractView's loginAfterFavorite callback and activity context
 * to LoginManager.loginOrExecute; this class does no other work.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class FavoriteLoginClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	FavoriteLoginClickListener(BookAbstractView bookAbstractView) {
		owner = bookAbstractView;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterFavorite);
	}
	
}
