/*
 * On any message, dismisses the PickContactsNew progress dialog and refreshes its list on the
 * handler's thread.
 */
package com.android.neusoft.contacts;

import android.os.Handler;
import android.os.Message;

class PickContactsHandler extends Handler {
	final PickContactsNew picker;
	PickContactsHandler(PickContactsNew picker) {
		this.picker = picker;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		picker.dismissProgressDialog();
		picker.refreshList();
	}
}
