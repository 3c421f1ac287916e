/*
 * Dialog button listener whose onClick does nothing, so a press leaves the reader as it was.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final MagzineReader reader;

    IgnoreClickListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
  }
