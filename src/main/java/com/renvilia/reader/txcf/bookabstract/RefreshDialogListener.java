/*
 * Dialog button listener that calls the owner's startPaymentActivity whichever button it is
 * attached to; the which argument is ignored.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class RefreshDialogListener implements DialogInterface.OnClickListener {
    final BookAbstract owner;

    RefreshDialogListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startPaymentActivity();
    }
}
