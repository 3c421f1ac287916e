/*
 * A bookmark tap goes through LoginManager.requireLogin with the reader's bookmarkLoginCallback,
 * which ties the bookmark action to the login check.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class ReaderBookmarkClickListener implements View.OnClickListener {

    final ReaderTopToolbar owner;
    
    ReaderBookmarkClickListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginManager.requireLogin(owner.context, MagzineReader.getInstance().bookmarkLoginCallback);
    }
}
