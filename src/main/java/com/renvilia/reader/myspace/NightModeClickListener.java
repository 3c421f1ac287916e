/*
 * Toggles the reader mode view's night flag on each click, updating the button label to the new
 * state before storing the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NightModeClickListener implements View.OnClickListener {
	final ReaderModeView host;
	NightModeClickListener(ReaderModeView readerMode_view) {
		this.host = readerMode_view;
	}

	@Override
	public void onClick(View view) {
		if (!host.nightMode) {
			host.updateNightButton(true);
			host.nightMode = true;
		} else {
			host.updateNightButton(false);
			host.nightMode = false;
		}	

	}
}
