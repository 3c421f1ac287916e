/*
 * Login callback. On success it sends the reader's part-content request. On cancel it exits the
 * reader, but only while MagzineReader.getInstance() returns an instance.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderLoginCallback extends LoginCallback {
    final MagzineReader reader;

    ReaderLoginCallback(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void execute() {
      this.reader.sendPartContentRequest();
    }

    @Override
    public void onCancel() {
      if (MagzineReader.getInstance() != null) {
        this.reader.exitReader();
      }
    }
  }
