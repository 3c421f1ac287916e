/*
 * OK-button listener that runs the owner's positiveAction on click; a null action makes the click
 * do nothing.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final QueuedDialog owner;

	PositiveClickListener(QueuedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.positiveAction != null) {
			owner.positiveAction.run();
		}
	}

}
