/*
 * Routes popup menu item clicks, each identified by its view tag, to refresh, login or logout
 * callbacks, or to other screens of the app. Each handled item dismisses the popup first.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

// 菜单项处理
	 class MenuClickListener implements View.OnClickListener {
		final RankMainCp owner;
		MenuClickListener(RankMainCp o){owner=o;};
		
		public void onClick(View v) {
			// The tag must be non-null and its string form a decimal integer, or parseInt throws;
			// tags with no matching case do nothing, not even dismiss the popup.
			switch (Integer.parseInt(v.getTag().toString())) {
				case 0:
					owner.popupMenu.dismiss();
					owner.refresh();
					break;
				case 2:
					owner.popupMenu.dismiss();
					LoginManager.loginOrExecute(owner.getContext(), owner.loginCallback);
					break;
				case 3:
					owner.popupMenu.dismiss();
					LoginManager.loginOrExecute(owner.getContext(), owner.logoutCallback);
					break;

				
				
				case 6:
					owner.popupMenu.dismiss();
					Intent quit = new Intent(owner.activity, ShowQuitAlert.class);
					owner.activity.startActivity(quit);
					break;
				case 35:
					owner.popupMenu.dismiss();
					Intent loadingPage = new Intent(owner.activity, Loading.class);
					// REORDER_TO_FRONT brings an existing Loading activity forward instead of
					// stacking a new one, and the extras ask it to return to the local bookshelf.
					loadingPage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					loadingPage.putExtra("firstLogin", false);
					loadingPage.putExtra("return_local_bookshelf",true);
					owner.activity.startActivity(loadingPage);
					break;
				case 32:
				// Tags 32 and 33 share one path that launches login with the current login option.
				case 33:
					owner.popupMenu.dismiss();
					LoginManager.launchLogin(owner.activity, LoginManager.getLoginOption());
					break;
				case 4:
					owner.popupMenu.dismiss();
					Intent userSetting = new Intent(owner.activity, SettingCustomer.class);
					owner.activity.startActivity(userSetting);
					break;
				case 5 :
					owner.popupMenu.dismiss();
					Intent helpIntent = new Intent(owner.activity, HelpMainPage.class);				
					owner.activity.startActivity(helpIntent);
					break;
					
		   }
		}
	}
