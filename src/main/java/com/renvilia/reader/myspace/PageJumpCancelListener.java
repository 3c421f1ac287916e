/*
 * Runs when PageJumpDialog's cancel button is pressed: it logs the press and calls
 * cancelListener.onJump() if a cancelListener is set.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class PageJumpCancelListener implements android.content.DialogInterface.OnClickListener {
    final PageJumpDialog mAlert;

    PageJumpCancelListener(PageJumpDialog alert) {
        mAlert = alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String log = "PageJumpAlertDialog";
        Logger.logError(log, "cancel");
        // With no cancelListener the press only logs; the dialog still closes, as AlertDialog
        // buttons dismiss it.
        if (mAlert.cancelListener != null) {
            mAlert.cancelListener.onJump();
            return;
        } else {
            return;
        }
    }

}
