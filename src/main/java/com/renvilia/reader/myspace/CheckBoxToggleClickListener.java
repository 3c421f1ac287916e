/*
 * Handles a dialog button press the same way as a cancel. The inverted check box state becomes the
 * hint-window flag on the reader and in ReaderPreferences2, and then the reader exits.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.renvilia.reader.data.ReaderPreferences2;

class CheckBoxToggleClickListener implements DialogInterface.OnClickListener {

    final MagzineReader reader;

    final CheckBox checkBox;

    CheckBoxToggleClickListener(final MagzineReader reader,
        final CheckBox checkBox) {
      this.reader = reader;
      this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Checked means hide the hint. Both branches commit before exitReader is called, whichever
      // button was pressed.
      if (this.checkBox.isChecked()) {
        this.reader.showHintWindow = false;
        ReaderPreferences2.setShowHintWindow(false);
        ReaderPreferences2.commitReader();
      } else {
        this.reader.showHintWindow = true;
        ReaderPreferences2.setShowHintWindow(true);
        ReaderPreferences2.commitReader();
      }
      this.reader.exitReader();
    }
  }
