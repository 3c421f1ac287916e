/*
 * A dialog button handler for RankOtherPage that takes no action on click, whichever button was
 * pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class RankOtherPageNoOpDialogListener implements DialogInterface.OnClickListener {
    final RankOtherPage rankOtherPage;

    RankOtherPageNoOpDialogListener(RankOtherPage rankOtherPage) {
        this.rankOtherPage = rankOtherPage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
