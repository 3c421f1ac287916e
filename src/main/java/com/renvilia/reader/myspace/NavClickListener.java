/*
 * Handles taps on the menu popup by the integer stored in each item's tag. Every handled tag
 * dismisses the popup first, then refreshes the page, starts another screen, or goes through a
 * login step with a callback. Tags not listed do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvilia.reader.txcf.login.LoginManager;

class NavClickListener implements View.OnClickListener {
	final BookMainPageView page;

	NavClickListener(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {

		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			// The keyboard is hidden only when a search block supplied an input box.
			if (page.searchInput != null) {
				InputMethodManager imm = (InputMethodManager) page.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(page.searchInput.getWindowToken(),
						0);
			}
			page.tokenView.dismiss();
			page.refresh();
			break;
		case 6:
			page.tokenView.dismiss();
			Intent exitIntent = new Intent(page.activity, ShowQuitAlert.class);
			page.activity.startActivity(exitIntent);
			break;
		case 2:
			page.tokenView.dismiss();
			// Passes the callback that opens RecommendBook; tag 3 below passes the one that opens
			// CommentIssue.
			LoginManager.loginOrExecute(page.activity, page.recommendAction);
			break;

		case 3:
			page.tokenView.dismiss();
			LoginManager.loginOrExecute(page.activity, page.commentAction);
			break;

		case 4:
			page.tokenView.dismiss();
			Intent feedbackIntent = new Intent(page.activity,
					SettingCustomer.class);
			page.activity.startActivity(feedbackIntent);
			break;

		case 5:
			page.tokenView.dismiss();
			Intent intent_help = new Intent(page.activity, HelpMainPage.class);
			page.activity.startActivity(intent_help);
			break;

		case 32:
		case 33:
			page.tokenView.dismiss();
			// Only the recommend tab of channel "1" passes a callback that refreshes the page
			// after login; other pages launch login with no callback.
			if ("1".equals(page.channelNavigationView)
					&& "TAB_TAG_RECOMMEND".equals(page.bottomNavigationView)) {
				LoginManager.launchLoginWith(page.activity, LoginManager
						.getLoginOption(), new RefreshAfterLoginTask(this));
			} else {
				LoginManager.launchLogin(page.activity, LoginManager
						.getLoginOption());
			}
			break;
		case 35:
			page.tokenView.dismiss();
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Loading activity forward instead
			// of creating a new one.
			Intent loginIntent = new Intent(page.activity, Loading.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			loginIntent.putExtra("firstLogin", false);
			loginIntent.putExtra("return_local_bookshelf", true);
			page.activity.startActivity(loginIntent);
			break;
		default:
			break;
		}
	}
}
