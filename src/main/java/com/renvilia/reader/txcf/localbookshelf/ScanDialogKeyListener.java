/*
 * Stops the search key from reaching the scan progress dialog.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽搜索键
 * 
 */
class ScanDialogKeyListener implements DialogInterface.OnKeyListener {
	final ScanProgressDialog owner;

	ScanDialogKeyListener(final ScanProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only KEYCODE_SEARCH is consumed, and other keys fall through to the dialog.
		return keyCode == KeyEvent.KEYCODE_SEARCH ? true : false;
	}
}
