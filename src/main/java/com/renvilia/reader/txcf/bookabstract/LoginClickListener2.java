/*
 * Click listener that passes the owner's loginAfterReserve callback and activity context to
 * LoginManager.loginOrExecute. LoginManager then decides when that callback runs.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

/**
 * 登录监听
 */
class LoginClickListener2 implements View.OnClickListener {
    final BookAbstractView owner;

    LoginClickListener2(BookAbstractView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginOrExecute(owner.activityContext, owner.loginAfterReserve);
    }

}
