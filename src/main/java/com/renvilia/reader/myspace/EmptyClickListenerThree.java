/*
 * Dialog button handler for the Loading screen; its onClick has an empty body and changes nothing.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyClickListenerThree implements DialogInterface.OnClickListener {
	final Loading owner;

	EmptyClickListenerThree(Loading loading) {
		owner = loading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
