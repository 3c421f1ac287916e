/*
 * Click handler shared by the abstract block's cover image and reserve button; it passes the
 * block's SubscribeTask callback to LoginManager.loginOrExecute.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginClickListener implements View.OnClickListener {

    final MnAbstractBlock block;

    LoginClickListener(MnAbstractBlock block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        LoginManager.loginOrExecute(block.context, block.loginCallback);
    }

}
