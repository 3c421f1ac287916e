/*
 * Dialog button handler whose onClick takes no action; the PresentBook passed in is only stored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(DialogInterface dialog, int id) {
	}

}
