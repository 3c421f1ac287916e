/*
 * Dialog button handler that, whatever button index it receives, moves the chapter product screen
 * on to its payment activity.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ChapterCancelDialogListener implements DialogInterface.OnClickListener {
	
	final ChapterProductInfo activity;
	ChapterCancelDialogListener(ChapterProductInfo activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    activity.startPaymentActivity();
	}
}
