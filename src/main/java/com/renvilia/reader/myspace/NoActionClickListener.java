/*
 * Dialog button listener with an empty onClick, so pressing it changes nothing on the reader it
 * holds.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoActionClickListener implements DialogInterface.OnClickListener {

    final MagzineReader reader;

    NoActionClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }
