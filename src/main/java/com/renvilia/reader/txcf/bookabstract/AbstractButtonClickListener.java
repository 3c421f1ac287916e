/*
 * Handles clicks on the book abstract screen's menu buttons by switching on the numeric tag of the
 * clicked view. Most branches first dismiss the owner's centerMenuPanel. They then do one of four
 * things: run one of the owner's login callbacks through LoginManager.loginOrExecute, open the
 * login screen, reload the abstract, or go back to the Loading screen.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.login.LoginManager;

class AbstractButtonClickListener implements View.OnClickListener {
    final BookAbstract owner;

    AbstractButtonClickListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must be non-null and its string form must be a decimal integer, or getTag() or
        // parseInt throws. Tags not listed fall to default and do nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
        case 3:
            owner.centerMenuPanel.dismiss();
            LoginManager.loginOrExecute(owner.context, owner.reserveLoginListener);
            break;
        case 11:
            owner.centerMenuPanel.dismiss();
            LoginManager.loginOrExecute(owner.context, owner.loginListener);
            break;
            
        case 17:
            owner.centerMenuPanel.dismiss();
            LoginManager.loginOrExecute(owner.context, owner.loginRetryListener);
            break;
            
        // Only this branch checks the panel for null and clears the reference. The other branches
        // call dismiss() directly and so need the panel to still be set.
        case 0:
            if (owner.centerMenuPanel != null) {
                owner.centerMenuPanel.dismiss();
                owner.centerMenuPanel = null;
            }
            // After the reload request is sent, both cache entries are set to "value", but only
            // when a contentBlock exists.
            owner.sendRequest(false);
            if (owner.contentBlock != null) {
                owner.contentBlock.setCacheInfo("isupdate", "value");
                owner.contentBlock.setCacheInfo("contentMark", "value");
            }
            break;
        case 32:
        case 33:
            owner.centerMenuPanel.dismiss();
            LoginManager.launchLogin(owner.context, LoginManager.getLoginOption());
            break;
        case 35:
            owner.centerMenuPanel.dismiss();
            // The bookmain flag is cleared and committed only when it is currently set.
            if (ReaderPreferences2.isBookBookmain()) {
                ReaderPreferences2.setBookBookmain(false);
                ReaderPreferences2.commitReader();
            }
            ScreenManager.popAllActivityExceptOne();
            Intent mainPage = new Intent(owner.context, Loading.class);
            // REORDER_TO_FRONT brings an existing Loading activity in the task to the front
            // instead of creating a new one, and it carries return_local_bookshelf=true.
            mainPage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mainPage.putExtra("return_local_bookshelf", true);
            owner.startActivity(mainPage);
            break;
        default:
            break;
        }
    }

}
