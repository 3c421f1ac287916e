/*
 * Dispatches taps on the subscription screen's popup menu items to MySubscriptionView. Every case
 * first dismisses activity.menuView, so the popup must be set when any item is tapped. The case
 * then refreshes the screen, starts login, or starts another activity from activity.activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * Handles the popup menu of the subscription screen; the clicked item's tag, parsed as an integer,
 * selects the action. A tag that is not a number throws NumberFormatException, and an unlisted
 * number does nothing.
 */
class SubscriptionMenuClickListener implements View.OnClickListener {

	final MySubscriptionView activity;

	SubscriptionMenuClickListener(MySubscriptionView activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent;
		// The tag is read through toString, so an Integer tag or a String tag such as "33" both
		// work. A null tag throws NullPointerException.
		switch (Integer.parseInt(v.getTag().toString())) {
			case 0:

                // The menu is dismissed before the null check, so a null menuView throws here.
                // Clearing the field lets the next menu press build a new popup.
                activity.menuView.dismiss();
                if(activity.menuView != null){
                    activity.menuView = null;
                }
				// Only this case clears menuView. The other cases keep the dismissed popup in the
				// field.
				activity.refresh();

				break;
			case 33:
				activity.menuView.dismiss();
				// Login uses the activity's loginCallback, which can refresh the screen once login
				// ends.
				LoginManager.launchLoginWith(activity.activity, LoginManager.getLoginOption(), activity.loginCallback);
				break;
			case 35:

				activity.menuView.dismiss();
				intent = new Intent(activity.activity, Loading.class);
				// REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking
				// a new one. The extras ask it to open the local bookshelf, not a first-login
				// flow.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("firstLogin", false);
				intent.putExtra("return_local_bookshelf", true);
				activity.activity.startActivity(intent);
				break;
			case 2:

                activity.menuView.dismiss();
                intent = new Intent(activity.activity, RecommendBook.class);
            	// The value 1 for recommend_style selects the variant that RecommendBook reads.
            	intent.putExtra("recommend_style", 1);
                activity.activity.startActivity(intent);

                break;
			// CommentIssue is opened with no extras, the same way ReaderFeedbackTask opens it.
			case 3:
			{
				activity.menuView.dismiss();
				intent = new Intent(activity.activity, CommentIssue.class);
				activity.activity.startActivity(intent);
				break;
			}
			// The settings screen opens with no extras.
			case 4:
			{
				activity.menuView.dismiss();
				intent= new Intent(activity.activity, SettingCustomer.class);
				activity.activity.startActivity(intent);
				break;
			}
			// The help page opens with no extras.
			case 5:
			{
				activity.menuView.dismiss();
				intent= new Intent(activity.activity, HelpMainPage.class);
				activity.activity.startActivity(intent);
				break;
			}
			// Nothing is finished here. Exit only starts ShowQuitAlert, and what happens next is
			// up to that activity.
			case 6:// 退出
				activity.menuView.dismiss();

					intent = new Intent(activity.activity, ShowQuitAlert.class);
					activity.activity.startActivity(intent);
				break;
		}
	}
}
