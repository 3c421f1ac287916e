/*
 * Handles taps in the menu popup using the numeric tag of the tapped view. Each known tag
 * dismisses the popup, then refreshes the list, starts a login or opens another screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class MonthlyMenuClickListener implements View.OnClickListener {
	final MonthlyPayView owner;

	MonthlyMenuClickListener(MonthlyPayView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a number in text form, and a non-numeric tag throws
		// NumberFormatException. Tags with no case below do nothing.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			owner.menuPopup.dismiss();
			if (owner.menuPopup != null)
				owner.menuPopup = null;
			// Only this case drops the popup reference. refresh sets the reload flag, so the list
			// is rebuilt from the new server reply.
			owner.refresh();
			break;

		case 2:
			owner.menuPopup.dismiss();
			Intent recommendIntent = new Intent(owner.mParent,
					RecommendBook.class);
			recommendIntent.putExtra("recommend_style", 1);
			owner.mParent.startActivity(recommendIntent);
			break;

		case 3:
			owner.menuPopup.dismiss();
			Intent commentIntent = new Intent(owner.mParent,
					CommentIssue.class);
			owner.mParent.startActivity(commentIntent);
			break;

		case 4:
			owner.menuPopup.dismiss();
			Intent settingsIntent = new Intent(owner.mParent,
					SettingCustomer.class);
			owner.mParent.startActivity(settingsIntent);
			break;

		case 5:
			owner.menuPopup.dismiss();
			Intent helpIntent = new Intent(owner.mParent,
					HelpMainPage.class);
			owner.mParent.startActivity(helpIntent);

			break;

		case 6:
			owner.menuPopup.dismiss();
			Intent quitIntent = new Intent(owner.mParent,
					ShowQuitAlert.class);
			owner.mParent.startActivity(quitIntent);
			break;

		case 33:
			owner.menuPopup.dismiss();
			// refreshRequest's execute calls refresh, so the login flow can reload the list
			// through it.
			LoginManager.launchLoginWith(owner.mParent,
					LoginManager.getLoginOption(),
					owner.refreshRequest);
			break;

		case 35:
			owner.menuPopup.dismiss();
			Intent localBookstore = new Intent(
					owner.mParent, Loading.class);
			// Reorder-to-front brings an existing Loading activity forward rather than starting
			// another instance.
			localBookstore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			localBookstore.putExtra("firstLogin", false);
			localBookstore.putExtra("return_local_bookshelf", true);
			owner.mParent.startActivity(localBookstore);
			break;

		default:
			break;
		}
	}
}
