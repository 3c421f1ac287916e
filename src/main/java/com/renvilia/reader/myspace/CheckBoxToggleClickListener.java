package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.renvilia.reader.data.ReaderPrefs;

/**
 * Saves the "don't show again" choice, then closes the reader.
 */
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
      // A checked box means the hint window stays hidden from now on.
      if (this.checkBox.isChecked()) {
        this.reader.showHintWindow = false;
        ReaderPrefs.setShowHintWindow(false);
        // Committed before exitReader so the choice survives the reader closing.
        ReaderPrefs.commitReader();
      } else {
        this.reader.showHintWindow = true;
        ReaderPrefs.setShowHintWindow(true);
        ReaderPrefs.commitReader();
      }
      this.reader.exitReader();
    }
  }
