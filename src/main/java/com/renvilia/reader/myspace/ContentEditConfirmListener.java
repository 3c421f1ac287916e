/*
 * Confirm button of the edit dialog that ContentItemClickListener opens. It reads the typed text,
 * checks it, and writes it into the ContentValues at content.position in CM_Utility.cachedList,
 * then shows it in the tapped row. It relies on editInput, versionCode, versionName and
 * messageView, which the item-click handler sets just before the dialog is shown. For the "type"
 * key only "true" or "false" is accepted; any other key stores the raw text.
 */
package com.renvilia.reader.myspace;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;

class ContentEditConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final ContentItemClickListener itemListener;

    ContentEditConfirmListener(ContentItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean parseSuccess;
        String fromEdit = itemListener.content.editInput.getText()
                .toString();
        // Only the "type" key is validated; other keys accept any text, including an empty string.
        if (itemListener.content.versionCode.equals("type")
                && !fromEdit.equals("true")
                && !fromEdit.equals("false")) {
            parseSuccess = false;
            Toast.makeText(itemListener.content,
                    itemListener.content.getString(R.string.error_format),
                    Toast.LENGTH_LONG).show();
        } else {
            parseSuccess = true;
        }
        if (parseSuccess) {
            // Unchanged text does nothing: the changed flag is not set and nothing is written.
            // versionName holds the row text captured when the dialog opened.
            if (!fromEdit.equals(itemListener.content.versionName)) {
                itemListener.content.changed = true;
                if (itemListener.content.versionCode.equals("type")) {
                    // The value is stored inverted, so typing true for a row that showed false
                    // writes 0 under "type".
                    if (fromEdit.equals("false")) {
                        ((ContentValues) CM_Utility.cachedList
                                .get(itemListener.content.position)).put(
                                itemListener.content.versionCode, Integer
                                        .valueOf(1));
                    } else if ((fromEdit.equals("true"))) {
                        ((ContentValues) CM_Utility.cachedList
                                .get(itemListener.content.position)).put(
                                itemListener.content.versionCode, Integer
                                        .valueOf(0));
                    }
                } else {
                    ((ContentValues) CM_Utility.cachedList
                            .get(itemListener.content.position)).put(
                            itemListener.content.versionCode, fromEdit);
                }
                // The row shows the typed word, not the stored number.
                itemListener.content.messageView.setText(fromEdit);
            }
        }
    }
}
