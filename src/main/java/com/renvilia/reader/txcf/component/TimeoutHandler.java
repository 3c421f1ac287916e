/*
 * Handler for the block dialog's timeout. Any message shows a long timeout toast, stops the
 * activity's loading view and finishes the activity, and the message's content is ignored.
 */
package com.renvilia.reader.txcf.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class TimeoutHandler extends Handler {
	final BlockDialogActivity activity;

	TimeoutHandler(BlockDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, activity.getString(R.string.toast_blockDialog_timeout), Toast.LENGTH_LONG).show();
		activity.loadingView.stopLoading();
		activity.finish();
	}
}
