/*
 * Sets the page's share type to "2", then hands the page's shared ShareWeiboTask to
 * LoginManager.loginOrExecute; that task forwards the type.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class SinaShareClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	SinaShareClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Set again on each tap, because another listener may have changed the shared field since
		// the page was built.
		page.weiboType = "2";
		LoginManager.loginOrExecute(page.context, page.loginCallback);
	}
}
