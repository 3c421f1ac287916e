/*
 * Dispatches taps on the floating menu built by RecentlyReadMore.showFloatingMenu. Each item's
 * view tag holds a numeric code that is parsed and matched to a case. Every handled case first
 * dismisses the menu, then opens login, the personal home, recommendations, feedback, help,
 * settings or the quit prompt, refreshes the list, or asks to clear history. Codes with no case do
 * nothing.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class MenuClickListener2 implements View.OnClickListener {
	final RecentlyReadMore parent;

	MenuClickListener2(RecentlyReadMore recentlyReadMore) {
		parent = recentlyReadMore;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a string of digits; a tag that is not numeric makes parseInt throw
		// NumberFormatException.
		int id = Integer.parseInt(v.getTag().toString());
		switch (id) {
		case 33: // login
			this.parent.floatingMenu.dismiss();
			// The callback passed here runs RecentlyReadMore.sendRequest, which reloads the
			// bookmark list.
			LoginManager.launchLoginWith(this.parent.mParent, LoginManager.getLoginOption(), this.parent.loginCallback);
			break;
		case 35: // my home
			this.parent.floatingMenu.dismiss();
            Intent showpersonal = new Intent(this.parent.mParent, Loading.class);
            // REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking a
            // new one, and the extras ask it to return to the local bookshelf.
            showpersonal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            showpersonal.putExtra("firstLogin", false);
            showpersonal.putExtra("return_local_bookshelf", true);
            this.parent.mParent.startActivity(showpersonal);
			break;
		case 2: // recommend
			this.parent.floatingMenu.dismiss();
			Intent recommend = new Intent(this.parent.mParent, RecommendBook.class);
			recommend.putExtra("recommend_style", 1);
			this.parent.mParent.startActivity(recommend);
			break;
		case 3: // suggestion
			this.parent.floatingMenu.dismiss();
			Intent suggest = new Intent(this.parent.mParent, CommentIssue.class);
			this.parent.mParent.startActivity(suggest);

			break;
		case 5: // help
			this.parent.floatingMenu.dismiss();
			Intent help = new Intent(this.parent.mParent, HelpMainPage.class);
			this.parent.mParent.startActivity(help);
			break;

		case 4: // settings
			this.parent.floatingMenu.dismiss();
            Intent setting = new Intent(this.parent.mParent, SettingCustomer.class);
            this.parent.mParent.startActivity(setting);
			break;
		case 6: // exit
			this.parent.floatingMenu.dismiss();
			Intent exit = new Intent(this.parent.mParent, ShowQuitAlert.class);
			this.parent.mParent.startActivity(exit);
			break;
		case 0: // refresh
			this.parent.floatingMenu.dismiss();
			if (this.parent.floatingMenu != null) {
				this.parent.floatingMenu = null;
			}
			parent.refresh();
			break;
		case 7: // clear history
			this.parent.floatingMenu.dismiss();
			// Confirming the reset dialog sends request 38, whose reply is handled in
			// handleResult.
			this.parent.showResetDialog();
			break;
		default:
			break;
		}
	}
}
