package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * On the back key closes the error and progress dialogs. It returns false so the
 * dialog still handles the key itself.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener(ShoppingCartDetail cartDetail) {
        view = cartDetail;
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            view.dismissErrorDialog();
            if (view.progressDialog != null && view.progressDialog.isShowing()) 
            	view.progressDialog.dismiss();
            Logger.logDebug("dev", "showUserMsgAlertDialog_keyback_");
        }
        return false;
	}

    final ShoppingCartDetail view;
}
