/*
 * Dialog button handler for the listening book activity whose onClick has an empty body, so a
 * click through it changes no state.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyClickListenerTwo implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	EmptyClickListenerTwo(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
