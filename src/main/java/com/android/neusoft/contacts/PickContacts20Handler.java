/*
 * On any message it dismisses the picker's progress dialog, refreshes the list and logs the
 * message's arg1, running on the handler's looper.
 */
package com.android.neusoft.contacts;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.myspace.Logger;

class PickContacts20Handler extends Handler {
	final PickContactsNew20 picker;
	PickContacts20Handler(PickContactsNew20 picker) {
		this.picker = picker;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		picker.dismissProgressDialog();
		picker.refreshList();
		Logger.logVerbose("PickContactsNew20", "msg.arg1=" + msg.arg1);
	}
}
