/*
 * On a dialog button press, stores the inverted check box state as the hint-window setting, then
 * reloads the catalog for the current content. It shows progress, deletes the cached file for
 * contentId under the MAGZINEREADER screen and sends request 48 with the catalog URL.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class CheckBoxToggleConfirmListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;

    final MagzineReader reader;

    CheckBoxToggleConfirmListener(final MagzineReader reader,
        final CheckBox checkBox) {
      this.reader = reader;
      this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (this.checkBox.isChecked()) {
        this.reader.showHintWindow = false;
        ReaderPreferences2.setShowHintWindow(false);
        ReaderPreferences2.commitReader();
      } else {
        this.reader.showHintWindow = true;
        ReaderPreferences2.setShowHintWindow(true);
        ReaderPreferences2.commitReader();
      }
      this.reader.showProgressDialog();

      CM_Utility.deleteCacheFile(this.reader.contentId,
          ScreenType.MAGZINEREADER);

      CM_Utility.sendRequestNoCache(48, ApiRequestBuilder
          .getInstance().buildCatalogUrl(this.reader.contentId,
              null), ScreenType.MAGZINEREADER);
      // Marks on the reader that the catalog request has been sent. Unlike the other check box
      // listeners, this one does not call exitReader, so the reader stays open.
      this.reader.catalogRequested = true;
    }
  }
