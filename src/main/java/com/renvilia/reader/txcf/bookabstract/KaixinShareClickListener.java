/*
 * Sets the page's share type to "4", then hands the page's shared ShareWeiboTask to
 * LoginManager.loginOrExecute; that task forwards the type.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class KaixinShareClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	KaixinShareClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Set before the call so the task reads this type rather than the last one chosen.
		page.weiboType = "4";
		LoginManager.loginOrExecute(page.context, page.loginCallback);
	}
}
