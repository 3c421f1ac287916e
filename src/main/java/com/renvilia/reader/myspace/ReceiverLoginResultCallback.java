/*
 * Result callback for ReaderActionReceiver's login error dialog. A false result finishes the
 * receiver's reader, and a true one leaves it open.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ReceiverLoginResultCallback implements StateCallback {
  final ReaderActionReceiver receiver;

  ReceiverLoginResultCallback(final ReaderActionReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onResult(boolean result) {
    if (!result) {
      this.receiver.reader.finish();
    }
  }

}
