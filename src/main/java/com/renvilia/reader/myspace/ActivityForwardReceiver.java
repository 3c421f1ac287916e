/*
 * Forwards every broadcast it receives to the owning ListeningBookActivity's
 * handlePlayerBroadcast, passing the context and intent on unchanged and keeping no state of its
 * own.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息转发BROADCAST RECEIVER.
 */
class ActivityForwardReceiver extends BroadcastReceiver {
	final ListeningBookActivity owner;

	ActivityForwardReceiver(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.handlePlayerBroadcast(context, intent);
	}
}
