/*
 * Stops the search key from reaching the dialog it is set on.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽搜索键
 * 
 */
class MenuKeyListener implements DialogInterface.OnKeyListener {
	final AllImportDialog owner;

	MenuKeyListener(final AllImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Returning true consumes only the search key; any other key returns false, so the
		// dialog's default handling, including back, still runs.
		return keyCode == KeyEvent.KEYCODE_SEARCH ? true : false;
	}
}
