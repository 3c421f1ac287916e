/*
 * Dialog button handler with an empty body. Pressing its button only has the dialog's default
 * effect of closing.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    EmptyDialogClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
