/*
 * Negative-button handler for the sale dialog that takes no action; the AlertDialog closes itself
 * after the click.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SaleCancelListener implements DialogInterface.OnClickListener {
	final SaleCatalogClickListener owner;

	SaleCancelListener(SaleCatalogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
