/*
 * Handler bound to a CMEditText whose handleMessage ignores every message, so anything posted to
 * it has no effect.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class EditTextHandler extends Handler {

	EditTextHandler(CMEditText cmEditText) {
		this.view = cmEditText;
	}

	@Override
	public void handleMessage(Message message) {
		
	}

	final CMEditText view;
}
