/*
 * Dialog button handler that keeps a reference to the fascicle list but runs no code on click.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FascicleEmptyClickListener implements DialogInterface.OnClickListener {
	final FascicleList fascicleList;

	FascicleEmptyClickListener(FascicleList fascicleList) {
		this.fascicleList = fascicleList;
	}

	@Override
	public void onClick(DialogInterface dlg, int userSelect) {
	}
}
