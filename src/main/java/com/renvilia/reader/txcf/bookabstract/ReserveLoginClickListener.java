/*
 * Click listener that hands the owner's loginAfterShare callback and activity context to
 * LoginManager.loginOrExecute. The clicked view is not read.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * 登录监听
 */
class ReserveLoginClickListener implements View.OnClickListener {
    final BookAbstractView owner;

    ReserveLoginClickListener(BookAbstractView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterShare);
    }

}
