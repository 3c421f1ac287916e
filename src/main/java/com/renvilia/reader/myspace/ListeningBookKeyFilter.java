/*
 * Dialog key listener that consumes the search key, so it is not handled further, and returns
 * false for every other key.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ListeningBookKeyFilter implements DialogInterface.OnKeyListener {
	final ListeningBookActivity activity;
	ListeningBookKeyFilter(ListeningBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return false;
	}
	
}
