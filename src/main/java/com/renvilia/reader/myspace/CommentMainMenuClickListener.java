/*
 * Popup menu handler for the comment list. The menu item's tag is parsed as an integer to choose
 * the action, and a tag with no matching case does nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class CommentMainMenuClickListener implements View.OnClickListener {

	final CommentMain main;

	CommentMainMenuClickListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		// If the tag is not a number, parseInt throws NumberFormatException.
		switch (Integer.parseInt(view.getTag().toString())) {
			// Tags 32 and 33 both open the login screen with LoginManager's current login option.
			case 32:
			case 33:
				main.commentPopup.dismiss();
				LoginManager.launchLogin(main, LoginManager.getLoginOption());
				break;
			case 0: // 刷新
				main.commentPopup.dismiss();
				if (main.commentPopup != null) {
					main.commentPopup = null;
				}
				if (!main.checkNoNetwork()) {
					main.refreshing = true;
					// Saves the current page so that cancelling the refresh can restore it.
					main.savedPageIndex = main.pageIndex;
					main.pageIndex = 1;
					main.loadingMore = false;
					CommentMain.pendingActions.add("refresh_action");
					main.loadComments();
				}
				break;
			case 3:
				main.commentPopup.dismiss();
				LoginManager.loginOrExecute(main, main.loginListener);
				break;
			case 35: // 返回书架
				main.commentPopup.dismiss();
				// Back to the bookshelf: every activity but one is popped, and Loading is brought
				// to the front with return_local_bookshelf set.
				ScreenManager.popAllActivityExceptOne();
				Intent intent = new Intent(main.appContext, com.renvilia.reader.myspace.Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("return_local_bookshelf", true);
				main.startActivity(intent);
				break;
		}
	}
}
