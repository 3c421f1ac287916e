package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

/**
 * Handles "Buy Token" button click in the dialog of MemberZoneHelper.
 */
class PayDialogListener implements DialogInterface.OnClickListener {
    private final MemberZoneHelper helper;

    PayDialogListener(MemberZoneHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.helper.openPayment();
    }
}
