/*
 * A dialog button handler that calls RankOtherPage.openPayment on click; the dialog and the button
 * index are ignored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class RankOtherPageRetryDialogListener implements DialogInterface.OnClickListener {
    final RankOtherPage rankOtherPage;

    RankOtherPageRetryDialogListener(RankOtherPage rankOtherPage) {
        this.rankOtherPage = rankOtherPage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.rankOtherPage.openPayment();
    }
}
