/*
 * Dispatches taps on the cart's popup menu by the integer parsed from the tapped item's tag. Each
 * handled code first dismisses ShoppingCartView.menuView, then does one of these: starts an
 * activity from mParent, refreshes the cart, opens the clear confirmation, or hands one of the
 * view's LoginCallback tasks to LoginManager. Codes not listed do nothing and leave the menu open.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class CartMenuClickListener implements View.OnClickListener {
	final ShoppingCartView owner;
	CartMenuClickListener(ShoppingCartView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// The tag must hold a decimal integer; any other text makes parseInt throw.
		switch (Integer.parseInt(view.getTag().toString())) {
		case 32:
			this.owner.menuView.dismiss();
			// Codes 32 and 33 take the same path: they start login with refreshTask, which reloads
			// the cart through refresh.
			LoginManager.launchLoginWith(this.owner.mParent, LoginManager.getLoginOption(), this.owner.refreshTask);
			break;
		case 35:
			this.owner.menuView.dismiss();

			// REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking a
			// new one; the extras ask it to return to the local bookshelf.
			intent = new Intent(this.owner.mParent, Loading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("firstLogin", false);
			intent.putExtra("return_local_bookshelf", true);
			this.owner.mParent.startActivity(intent);
			break;
		case 4:
			this.owner.menuView.dismiss();

			intent = new Intent(this.owner.mParent, SettingCustomer.class);
			this.owner.mParent.startActivity(intent);

			break;
		case 0:
			this.owner.menuView.dismiss();

			Logger.logError("cartview", "onClick MENU_SEARCH in..");
			this.owner.refresh();

			break;
		case 5:
			this.owner.menuView.dismiss();

			intent = new Intent(this.owner.mParent, HelpMainPage.class);
			this.owner.mParent.startActivity(intent);

			break;
		case 3:
			this.owner.menuView.dismiss();

			LoginManager.loginOrExecute(this.owner.getContext(), this.owner.commentTask);

			break;
		case 7:
			this.owner.menuView.dismiss();

			this.owner.showClearConfirmDialog();
			break;
		case 2:
			this.owner.menuView.dismiss();

			LoginManager.loginOrExecute(this.owner.getContext(), this.owner.recommendTask);

			break;
		case 33:
			this.owner.menuView.dismiss();

			LoginManager.launchLoginWith(this.owner.mParent, LoginManager.getLoginOption(), this.owner.refreshTask);

			break;
		case 6:
			this.owner.menuView.dismiss();

			intent = new Intent(this.owner.mParent, ShowQuitAlert.class);
			this.owner.mParent.startActivity(intent);
		}
	}
}
