/*
 * Dialog key listener that consumes the search key by returning true and logs it at verbose level;
 * every other key returns false and is left to the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyFilter implements DialogInterface.OnKeyListener {
	final ListeningBookActivity owner;

	SearchKeyFilter(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Logger.logVerbose("ListeningBook", "search key is invalid");

			return true;
		}

		return false;
	}
}
