/*
 * Dialog negative-button listener that keeps a reference to its SubscribeTask; the onClick body is
 * empty.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class SubscribeCancelListener implements DialogInterface.OnClickListener {

    final SubscribeTask task;

    SubscribeCancelListener(SubscribeTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
