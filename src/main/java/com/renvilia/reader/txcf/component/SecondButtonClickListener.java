/*
 * Handles the negative button of a NoContextAlertDialog. It finishes the dialog, then, if the
 * static negativeListener is set and Loading.getInstance() is non-null, posts a
 * SecondDelayedClickRunnable on the main looper one second later.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renvilia.reader.myspace.Loading;

class SecondButtonClickListener implements DialogInterface.OnClickListener {

	final NoContextAlertDialog dialog;

	SecondButtonClickListener(NoContextAlertDialog nocontextalertdialog) {
		super();
		dialog = nocontextalertdialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialog.finish();
		if (NoContextAlertDialog.negativeListener != null) {
			Loading ctx = Loading.getInstance();
			if (ctx != null) {
				new Handler(Looper.getMainLooper()).postDelayed(new SecondDelayedClickRunnable(this,dialogInterface, i),1000L);
			}
		}
	}
}
