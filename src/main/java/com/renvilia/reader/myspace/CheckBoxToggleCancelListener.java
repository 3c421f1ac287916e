/*
 * When the dialog is cancelled, saves the inverse of the check box as the reader's hint-window
 * setting, on the reader field and in ReaderPreferences2, then exits the reader.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.renvilia.reader.data.ReaderPreferences2;

class CheckBoxToggleCancelListener implements DialogInterface.OnCancelListener {

    final MagzineReader reader;

    final CheckBox checkBox;

    CheckBoxToggleCancelListener(final MagzineReader reader,
        final CheckBox checkBox) {
      this.reader = reader;
      this.checkBox = checkBox;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      // A checked box turns the hint off. Each branch commits the preference before exitReader
      // runs.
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
