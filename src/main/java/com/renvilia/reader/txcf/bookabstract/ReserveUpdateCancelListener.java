/*
 * Cancel-button listener for ReserveUpdateTask's confirmation dialog. Its onClick is empty, so
 * only the AlertDialog's default dismissal happens.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class ReserveUpdateCancelListener implements DialogInterface.OnClickListener {
    final ReserveUpdateTask owner;

    ReserveUpdateCancelListener(ReserveUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
