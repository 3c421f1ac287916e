package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;

import com.renvilia.reader.myspace.Loading;

/**
 * Closes the dialog and then runs the shared positive listener 1 second later.
 */
class FirstButtonClickListener  implements DialogInterface.OnClickListener {

    final NoContextAlertDialog dialog;

    FirstButtonClickListener(NoContextAlertDialog nocontextalertdialog) {
        super();
        dialog = nocontextalertdialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.finish();

        // The delay needs both a listener and a live Loading instance; otherwise the click does
        // nothing more.
        if (NoContextAlertDialog.positiveListener != null) {
            Loading ctx = Loading.getInstance();
            if (ctx != null) {
                NoContextAlertDialog.customView.postDelayed(new FirstDelayedClickRunnable(this,dialogInterface, i), 1000L);
            }
        }
    }
}
