package com.renvilia.reader.txcf.bookabstract;

import android.view.View;

/**
 * Opens the fascicle list of the book shown.
 */
class FascicleClickListener implements View.OnClickListener {

	final BookAbstractView owner;
	
	FascicleClickListener(BookAbstractView pVersionDialog) {
		owner = pVersionDialog;
	}

	@Override
	public void onClick(View v) {
		owner.openFascicleList(owner.book.getMsisdn());
	}
}
