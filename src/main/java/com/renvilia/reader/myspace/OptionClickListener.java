/*
 * Dispatches clicks on the owner's popup menu by the numeric tag on the clicked view. Each known
 * tag first dismisses owner.popupView, then refreshes, hands a listener to LoginManager, starts a
 * screen or launches login.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class OptionClickListener implements android.view.View.OnClickListener {
    OptionClickListener(RankMainView rankmainview) {
        super();
        owner = rankmainview;
    }

    public void onClick(View view) {
        // The tag must be non-null and parse as an int, or toString or parseInt throws. Unknown
        // values, such as 1, fall to default and leave the popup open.
        String tag = view.getTag().toString();
        Intent intent;
        switch (Integer.parseInt(tag)) {
        default:
            break;

        case 0:
            owner.popupView.dismiss();
            owner.refresh();
            break;

        case 2:
            owner.popupView.dismiss();
            // Tags 2 and 3 differ only in which of the owner's listeners is passed to
            // LoginManager.loginOrExecute.
            LoginManager.loginOrExecute(owner.getContext(), owner.loginListener);
            break;

        case 3:
            owner.popupView.dismiss();
            LoginManager.loginOrExecute(owner.getContext(), owner.logoutListener);
            break;

        case 4:
            owner.popupView.dismiss();
            intent = new Intent(owner.activity, SettingCustomer.class);
            owner.activity.startActivity(intent);
            break;

        case 5:
            owner.popupView.dismiss();
            intent = new Intent(owner.activity, HelpMainPage.class);
            owner.activity.startActivity(intent);
            break;

        case 6:
            owner.popupView.dismiss();
            intent = new Intent(owner.activity, ShowQuitAlert.class);
            owner.activity.startActivity(intent);
            break;

        case 32:
        // Tags 32 and 33 share one branch, launching login with the option returned by
        // LoginManager.getLoginOption.
        case 33:
            owner.popupView.dismiss();
            LoginManager.launchLogin(owner.activity, LoginManager.getLoginOption());
            break;

        case 35:
            owner.popupView.dismiss();
            intent = new Intent(owner.activity, Loading.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Loading activity forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("firstLogin", false);
            intent.putExtra("return_local_bookshelf", true);
            owner.activity.startActivity(intent);
            break;
        }
    }

    final RankMainView owner;
}
