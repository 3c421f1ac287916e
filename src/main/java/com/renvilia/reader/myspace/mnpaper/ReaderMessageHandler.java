/*
 * Dismisses an auto-hide popup whenever any message arrives. The top popup is checked first, so
 * each message closes at most one of the two.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.os.Handler;
import android.os.Message;

class ReaderMessageHandler extends Handler {
	final MnPaperReader reader;

	ReaderMessageHandler(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		// dismiss menu if it's visible
		if (null != reader.topAutoHide && reader.topAutoHide.isShowing()) {
			reader.topAutoHide.dismiss();
		} else if (null != reader.bottomAutoHide && reader.bottomAutoHide.isShowing()) {
			reader.bottomAutoHide.dismiss();
		}
	}
}
