/*
 * Dialog button handler that closes all of the listening book activity's dialogs, whichever button
 * was pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class DismissClickListenerTwo implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	DismissClickListenerTwo(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismissAllDialogs();
	}
}
