/*
 * Dialog key listener that swallows the search key by returning true and passes every other key on
 * by returning false, without logging.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyFilterTwo implements DialogInterface.OnKeyListener {
	final ListeningBookActivity owner;

	SearchKeyFilterTwo(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		else
			return false;
	}
}
