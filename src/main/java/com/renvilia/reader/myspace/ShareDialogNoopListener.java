/*
 * Dialog button listener that does nothing on click; the held ShareWeiboActivity is stored but
 * never read.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ShareDialogNoopListener implements
        android.content.DialogInterface.OnClickListener {
    final ShareWeiboActivity activity;

    ShareDialogNoopListener(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
