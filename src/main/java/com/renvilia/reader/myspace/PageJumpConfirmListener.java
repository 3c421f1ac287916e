/*
 * Handles PageJumpDialog's confirm button. It stores the trimmed input in inputText and checks it
 * with checkPageNumber against pageCount. A valid page runs listener.onJump(). Empty input reopens
 * the dialog through showAlert(1), an invalid page through showAlert(2), both with the wrong-page
 * title.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class PageJumpConfirmListener implements android.content.DialogInterface.OnClickListener {
    final PageJumpDialog mAlert;

    PageJumpConfirmListener(PageJumpDialog alert) {
        mAlert = alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored on the dialog before checking, so getSelectedPage sees this input when onJump
        // runs.
        String pStr = mAlert.editText.getText().toString().trim();
        mAlert.inputText = pStr;
        Logger.logInfo("PageJumpAlertDialog", "mEditText:" + mAlert.inputText
                        + " len:"
                        + (mAlert.inputText != null ? mAlert.inputText.length() : 0));
        if (pStr != null && pStr.length() != 0) {
            boolean validPage = mAlert.checkPageNumber(pStr, mAlert.pageCount);
            Logger.logError("PageJumpAlertDialog", "flag:" + validPage);
            if (!validPage) {
                mAlert.showAlert(2);
                Logger.logError("PageJumpAlertDialog", "build wrong");
                return;
            }
            if (mAlert.listener != null) {
                mAlert.listener.onJump();
                return;
            }
        } else {
            mAlert.showAlert(1);
            Logger.logError("PageJumpAlertDialog", "build null");
            return;
        }
    }
}
