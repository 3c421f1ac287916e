/*
 * Dialog button listener with an empty onClick; the click only closes the dialog, and the held
 * activity is never used.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ShareDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final ShareWeiboActivity activity;

    ShareDialogCancelListener(final ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
