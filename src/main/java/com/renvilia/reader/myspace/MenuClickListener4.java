/*
 * Handles taps on the reserve view's popup menu, using the integer code stored in each item's tag.
 * Each handled code dismisses the popup first. It then refreshes the list, runs a login flow with
 * one of the owner's callbacks, or starts another activity; unknown codes do nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class MenuClickListener4 implements View.OnClickListener {
	final MySpaceReserveView owner;

	MenuClickListener4(MySpaceReserveView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold an integer string; a non-numeric tag throws NumberFormatException
		// here.
		int menuCode = Integer.parseInt(v.getTag().toString());

		Intent intent = null;
		switch (menuCode) {
			case 0:
				owner.popupMenu.dismiss();
				if (owner.popupMenu != null) {
					owner.popupMenu = null;
				}
				owner.refresh();
				break;
			case 2:
				owner.popupMenu.dismiss();
				// Hands recommendCallback, whose execute starts the recommend screen, to the login
				// manager.
				LoginManager.loginOrExecute(owner.mParent, owner.recommendCallback);
				break;
			case 3:
				owner.popupMenu.dismiss();
				intent = new Intent(owner.mParent, CommentIssue.class);
				owner.mParent.startActivity(intent);
				break;
			case 4:
				owner.popupMenu.dismiss();
				intent = new Intent(owner.mParent, SettingCustomer.class);
				owner.mParent.startActivity(intent);
				break;
			case 5:
				owner.popupMenu.dismiss();
				intent = new Intent(owner.mParent, HelpMainPage.class);
				owner.mParent.startActivity(intent);
				break;
			case 6:
				owner.popupMenu.dismiss();
				intent = new Intent(owner.mParent, ShowQuitAlert.class);
				owner.mParent.startActivity(intent);
				break;
			case 33:
				owner.popupMenu.dismiss();
				LoginManager.launchLoginWith(owner.mParent, LoginManager.getLoginOption(), owner.loginCallback);
				break;
			case 35:
				owner.popupMenu.dismiss();
				intent = new Intent(owner.mParent, Loading.class);
				// REORDER_TO_FRONT brings an existing instance of that activity forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("return_local_bookshelf", true);
				owner.mParent.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
