/*
 * Handles the positive button of a NoContextAlertDialog. It finishes the dialog first. If the
 * static positiveListener is set and Loading.getInstance() returns non-null, it posts a
 * FirstDelayedClickRunnable on the main looper, which forwards the click one second later.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renvilia.reader.myspace.Loading;

class FirstButtonClickListener  implements DialogInterface.OnClickListener {

    final NoContextAlertDialog dialog;

    FirstButtonClickListener(NoContextAlertDialog nocontextalertdialog) {
        super();
        dialog = nocontextalertdialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.finish();

        if (NoContextAlertDialog.positiveListener != null) {
            Loading ctx = Loading.getInstance();
            if (ctx != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new FirstDelayedClickRunnable(this,dialogInterface, i), 1000L);
            }
        }
    }
}
