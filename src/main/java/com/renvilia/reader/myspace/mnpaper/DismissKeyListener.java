/*
 * Closes the reader's toolbar popup on menu-key release or any back-key event, and consumes those
 * keys.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.view.KeyEvent;
import android.view.View;

class DismissKeyListener implements View.OnKeyListener {
	final MnPaperReader reader;

	DismissKeyListener(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		// The menu key counts only on ACTION_UP, but the back key matches on any action, so both
		// its down and up events dismiss the popup and are consumed.
		if ((event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) || KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			reader.toolbarPopup.dismiss();
			ret = true;
		}

		return ret;
	}
}
