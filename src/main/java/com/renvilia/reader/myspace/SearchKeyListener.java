/*
 * Dialog key listener that filters by key code only.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final MagzineReader reader;

    SearchKeyListener(final MagzineReader reader) {
      this.reader = reader;
    }

    // Swallows the search key while the dialog is shown
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Matches both the press and the release of the search key, since the event action is not
      // checked.
      return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }
  }
