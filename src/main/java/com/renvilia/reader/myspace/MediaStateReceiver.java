/*
 * Reacts only to the removed, unmounted and bad-removal media broadcasts by calling exitReader on
 * the reader given at construction; every other action is ignored.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the magazine reader when the storage card it reads from is removed or unmounted.
 */
class MediaStateReceiver extends BroadcastReceiver {
	/**
	 * Set once at construction, so each receiver only ever closes that one reader.
	 */
	final MagzineReader reader;

	MediaStateReceiver(MagzineReader reader) {
		this.reader = reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_REMOVED.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
				|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
			reader.exitReader();
		}
	}
}
