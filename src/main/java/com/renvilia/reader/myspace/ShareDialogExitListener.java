/*
 * Dialog button listener that finishes ShareWeiboActivity on click, leaving the share screen
 * instead of only closing the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ShareDialogExitListener implements
        android.content.DialogInterface.OnClickListener {
    final ShareWeiboActivity activity;

    ShareDialogExitListener(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
