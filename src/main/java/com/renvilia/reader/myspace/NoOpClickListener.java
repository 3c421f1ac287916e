/*
 * Dialog button handler whose onClick does nothing; it only stores the PresentBook given to it.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	NoOpClickListener(PresentBook pb) {
		book = pb;
	}

	final PresentBook book;

	public void onClick(DialogInterface dialog, int id) {
	}

}
