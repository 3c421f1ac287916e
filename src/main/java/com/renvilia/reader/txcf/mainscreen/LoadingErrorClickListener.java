/*
 * Handles taps on the LoadingErrorView menu by parsing each item's tag as an integer code that
 * picks the action. Every handled code first dismisses menuPopup. Code 0 stops there; the others
 * pass the view's loginListener or logoutListener to LoginManager.loginOrExecute, open the
 * settings, help, quit or Loading activity, or launch login with the current login option.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.HelpMainPage;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.SettingCustomer;
import com.renvilia.reader.myspace.ShowQuitAlert;
import com.renvilia.reader.txcf.login.LoginManager;

class LoadingErrorClickListener implements View.OnClickListener {
	
	final LoadingErrorView loadingErrorView;
	
	LoadingErrorClickListener(LoadingErrorView view) {
		this.loadingErrorView = view;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// A tag that is not a decimal integer makes parseInt throw NumberFormatException, so every
		// menu item needs a numeric tag.
		int flag = Integer.parseInt(view.getTag().toString());

		switch (flag) {
		case 0:
			loadingErrorView.menuPopup.dismiss();
			break;
		case 2:
			loadingErrorView.menuPopup.dismiss();
			LoginManager.loginOrExecute(loadingErrorView.activity, loadingErrorView.loginListener);
			break;
		case 3:
			loadingErrorView.menuPopup.dismiss();
			LoginManager.loginOrExecute(loadingErrorView.activity, loadingErrorView.logoutListener);
			break;
		case 4:
			loadingErrorView.menuPopup.dismiss();
			intent = new Intent(loadingErrorView.activity, SettingCustomer.class);
			loadingErrorView.activity.startActivity(intent);
			break;
		case 5:
			loadingErrorView.menuPopup.dismiss();
			intent = new Intent(loadingErrorView.activity, HelpMainPage.class);
			loadingErrorView.activity.startActivity(intent);
			break;
		case 6:
			loadingErrorView.menuPopup.dismiss();
			intent = new Intent(loadingErrorView.activity, ShowQuitAlert.class);
			loadingErrorView.activity.startActivity(intent);
			break;
		case 32:
		case 33:
			loadingErrorView.menuPopup.dismiss();
			LoginManager.launchLogin(loadingErrorView.activity, LoginManager.getLoginOption());
			break;
		// Brings an existing Loading activity forward instead of stacking a new one, with
		// firstLogin set to false and return_local_bookshelf set to true.
		case 35:
			loadingErrorView.menuPopup.dismiss();
			intent = new Intent(loadingErrorView.activity, Loading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("firstLogin", false);
			intent.putExtra("return_local_bookshelf", true);
			loadingErrorView.activity.startActivity(intent);
			break;
		// Codes with no case, such as 1 or 34, do nothing and leave the popup open.
		default:
			break;
		}
	}
}
