/*
 * Click listener that launches login with the current login option, but only when there is no
 * error dialog or the existing one is not showing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

final class ShowDialogClickListener implements android.view.View.OnClickListener{

    ShowDialogClickListener(ShoppingCartDetail cartDetail){
        view = cartDetail;
    }

	@Override
	public void onClick(View v) {
        if (view.errorDialog == null || !view.errorDialog.isShowing())
            LoginManager.launchLogin(ShoppingCartDetail.instance, LoginManager.getLoginOption());
	}

    final ShoppingCartDetail view;
	}
