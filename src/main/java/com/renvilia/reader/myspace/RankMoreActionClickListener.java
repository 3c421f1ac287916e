/*
 * Handles clicks on the buttons of the RankMore loading popup, choosing an action from the numeric
 * tag on the clicked view. Every handled tag first dismisses the popup, then reloads, starts a
 * login, or returns to the Loading screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class RankMoreActionClickListener implements View.OnClickListener {
    final RankMore rankMore;

    RankMoreActionClickListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The tag must be non-null and parse as an int, otherwise this throws; unlisted tags fall
        // to default and leave the popup open.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                this.rankMore.loadingPopup.dismiss();
                this.rankMore.reloadFromStart();
                return;
            case 3:
                this.rankMore.loadingPopup.dismiss();
                LoginManager.loginOrExecute(this.rankMore.mContext, this.rankMore.loginListener);
                return;
            case 32:
            case 33:
                this.rankMore.loadingPopup.dismiss();
                // Tags 32 and 33 share one path, which relaunches login from the static RankMore
                // instance with the current login option.
                LoginManager.launchLogin(RankMore.instance, LoginManager.getLoginOption());
                return;
            case 35:
                this.rankMore.loadingPopup.dismiss();
                // Closes all but one activity before starting Loading with firstLogin false and
                // return_local_bookshelf true.
                ScreenManager.popAllActivityExceptOne();
                Intent intent = new Intent(this.rankMore.mContext, Loading.class);
                // Reuses an existing Loading activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("firstLogin", false);
                intent.putExtra("return_local_bookshelf", true);
                this.rankMore.mContext.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
