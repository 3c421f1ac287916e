/*
 * Broadcast receiver for the reader's MAGZINEREADER action. If ErrorDialog.dismissDialogs returns
 * false, it shows a login error with code "-1" whose callback finishes the reader on a failed
 * result.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReaderActionReceiver extends BroadcastReceiver {
    final MagzineReader reader;

    ReaderActionReceiver(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (action.equals("com.renvilia.reader.txcf.MAGZINEREADER")
          && !ErrorDialog.dismissDialogs(this.reader)) {
        ErrorDialog log = new ErrorDialog(this.reader.context);
        log.onLoginError(true, "-1", new ReceiverLoginResultCallback(this));
      }
    }
}
