/*
 * Dialog click listener that keeps a reference to the book abstract activity; its onClick body is
 * empty, so a click runs no code of its own.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class PhysicalCancelListener implements DialogInterface.OnClickListener {

    final PhysicalBookAbstract activity;

    PhysicalCancelListener(PhysicalBookAbstract activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
