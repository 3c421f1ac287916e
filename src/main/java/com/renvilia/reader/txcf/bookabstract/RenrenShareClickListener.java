/*
 * Sets the page's share type to "5", then hands the page's shared ShareWeiboTask to
 * LoginManager.loginOrExecute; that task forwards the type.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class RenrenShareClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	RenrenShareClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Set before the call so the task reads this type rather than the last one chosen.
		page.weiboType = "5";
		LoginManager.loginOrExecute(page.context, page.loginCallback);
	}
}
