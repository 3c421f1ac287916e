/*
 * Negative-button handler for the reservation dialog that takes no action; the AlertDialog closes
 * itself after the click.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class PrepayCancelListener implements DialogInterface.OnClickListener {
	final PrepayCatalogClickListener owner;

	PrepayCancelListener(PrepayCatalogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
