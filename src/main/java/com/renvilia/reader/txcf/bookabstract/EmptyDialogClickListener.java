/*
 * Dialog click listener with an empty onClick, so a button using it starts no action of its own.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final BookAbstract page;

	EmptyDialogClickListener(BookAbstract page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
