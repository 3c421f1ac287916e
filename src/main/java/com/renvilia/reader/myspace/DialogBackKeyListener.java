package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Same behaviour as BackKeyListener: on the back key it closes the dialogs and returns false so the
 * dialog still handles the key.
 */
class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    DialogBackKeyListener(ShoppingCartDetail cartDetail) {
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
