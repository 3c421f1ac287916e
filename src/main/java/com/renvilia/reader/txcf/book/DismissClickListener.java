/*
 * Click handler for the share dialog's cancel button. It dismisses the dialog that delivered the
 * click, which is the ShareDialog it was registered on.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ShareDialog dialog;

    DismissClickListener(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
