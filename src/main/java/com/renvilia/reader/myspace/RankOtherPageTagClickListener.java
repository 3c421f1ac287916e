/*
 * Handles taps on RankOtherPage menu items, choosing an action from each view's numeric tag; every
 * handled tag first dismisses the page's menu.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvilia.reader.txcf.login.LoginManager;

class RankOtherPageTagClickListener implements OnClickListener {
	RankOtherPage page;

	RankOtherPageTagClickListener(RankOtherPage context) {
		this.page = context;
	}

	@Override
	public void onClick(View v) {

		// The tag must be non-null and parse as an integer; values other than 0, 3, 32, 33 and 35
		// do nothing and leave the menu open.
		switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				page.menu.dismiss();
				page.refresh();
			break;
			case 3:
				page.menu.dismiss();
				// Tag 3 hands the page's logoutListener to LoginManager.loginOrExecute.
				LoginManager.loginOrExecute(page.mContext, page.logoutListener);
			break;
			case 32:
			case 33:
				page.menu.dismiss();
				LoginManager.launchLoginWith(page.mContext, LoginManager.getLoginOption(), page.loginListener);
			break;
			// Tag 35 pops all but one activity, then brings Loading to the front with
			// return_local_bookshelf set.
			case 35:
				page.menu.dismiss();
				ScreenManager.popAllActivityExceptOne();
				Intent intent = new Intent(page.mContext, Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("return_local_bookshelf", true);
				page.startActivity(intent);
			break;
		}
	}

}
