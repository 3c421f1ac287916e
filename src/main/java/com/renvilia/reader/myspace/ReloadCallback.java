/*
 * State callback that resends the reader's part-content request on any result, true or false.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ReloadCallback implements StateCallback {
    final MagzineReader reader;

    ReloadCallback(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onResult(boolean result) {
      this.reader.sendPartContentRequest();
    }
  }
