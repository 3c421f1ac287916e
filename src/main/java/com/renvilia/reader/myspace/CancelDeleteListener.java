/*
 * Handles the cancel button of the single-bookmark delete dialog; onClick does nothing, so no
 * delete request is sent.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelDeleteListener implements
		android.content.DialogInterface.OnClickListener {
	final RecentlyReadMore parent;

	CancelDeleteListener(RecentlyReadMore recentlyReadMore) {
		parent = recentlyReadMore;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
