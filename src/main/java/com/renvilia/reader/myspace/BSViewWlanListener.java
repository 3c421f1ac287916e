/*
 * Reloads the owning BSView through loadContent when a network state check reports connected, and
 * does nothing otherwise.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class BSViewWlanListener implements StateCallback {
	final BSView owner;
	BSViewWlanListener(BSView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean connected) {
		if (connected)
			this.owner.loadContent();
	}
}
