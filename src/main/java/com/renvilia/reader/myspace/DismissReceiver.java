/*
 * Broadcast receiver that closes all of the listening book activity's dialogs for any intent it
 * receives, whatever its action.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DismissReceiver extends BroadcastReceiver {
	final ListeningBookActivity owner;

	DismissReceiver(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.dismissAllDialogs();
	}
}
