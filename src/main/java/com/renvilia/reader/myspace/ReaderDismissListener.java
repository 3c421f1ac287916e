/*
 * Dialog button listener that exits the reader on any button press, whichever button was used.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderDismissListener implements DialogInterface.OnClickListener {
    final MagzineReader reader;

    ReaderDismissListener(final MagzineReader reader) {
      this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      reader.exitReader();
    }
  }
