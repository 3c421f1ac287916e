/*
 * Handler that reacts only to message 1, and only while the reader is not yet online. It stops
 * further requests, hides the bottom loading animation, records the read and marks the reader
 * online before updating progress.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MagzineReaderHandler extends Handler {
    final MagzineReader reader;

    public MagzineReaderHandler(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (!this.reader.online) {
          this.reader.needRequest = false;
          if (this.reader.bottomView != null
              && this.reader.bottomView.animLayout != null) {
            this.reader.bottomView.animLayout.setVisibility(View.GONE);
            this.reader.bottomView.animLayout.setLoading(true);
            Logger.logInfo(this.reader.logTag,
                "MagzineReader.dismiss MIGU, magazine loading completed");
          }
          if (this.reader.readerController != null) {
            this.reader.readerController.recordRead(this.reader.contentId,
                this.reader.bookName, this.reader.bigLogoUrl);
          }
          // Setting online here turns later message 1 deliveries into no-ops, so this block runs
          // once per offline-to-online change.
          this.reader.online = true;
          this.reader.updateProgress();
        }
      }
    }
  }
