/*
 * Cancel-button listener that runs the owner's negativeAction on click; a null action makes the
 * click do nothing.
 */
package com.renvilia.reader.txcf.component;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final QueuedDialog owner;

	NegativeClickListener(QueuedDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.negativeAction != null) {
			owner.negativeAction.run();
		}

	}
}
