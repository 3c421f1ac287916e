/*
 * Handles taps on the action menu's items. Each item's tag is parsed as an int to pick the action,
 * and each handled case first dismisses the menu.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class MenuClickListener3 implements View.OnClickListener{
    MenuClickListener3(ShoppingCartDetail cartDetail){
        view = cartDetail;
    }

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onClick(View v) {
        // The tag must hold a decimal integer; tags not listed below fall through and leave the
        // menu open.
        switch(Integer.parseInt(v.getTag().toString())) {
        case 35:
            view.actionMenu.dismiss();
            ScreenManager.popAllActivityExceptOne();
            // The other activities are popped first, and the Loading screen is brought to the
            // front with return_local_bookshelf set.
            Intent intent = new Intent(view.appContext, Loading.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("return_local_bookshelf", true);
            view.startActivity(intent);
            break;
        case 32: 
        case 33: 
        	view.actionMenu.dismiss();
            // Tags 32 and 33 share this path: both launch login with reloginListener as the result
            // listener.
            LoginManager.launchLoginWith(ShoppingCartDetail.instance, 
            							LoginManager.getLoginOption(), 
            							view.reloginListener);
            break;
        case 0:
        	view.actionMenu.dismiss();
            Logger.logError("dev", "onClick MENU_SEARCH in..");
            view.requestCartData();
            break;
        case 3:
        	view.actionMenu.dismiss();
        	LoginManager.loginOrExecute(view.appContext, view.authListener);
            break;
        case 7: 
        	view.actionMenu.dismiss();
            view.showConfirmDialog();
            break;
        }
	}

	final ShoppingCartDetail view;
}
