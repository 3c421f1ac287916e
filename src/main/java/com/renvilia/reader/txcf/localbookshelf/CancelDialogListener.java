package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

/**
 * Handles "Cancel" button click in the buy token dialog of MemberZoneHelper.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    private final MemberZoneHelper helper;

    CancelDialogListener(MemberZoneHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
