/*
 * Turns integer codes sent by MagazinePlayerView into actions on the reader activity, running them
 * on the looper of the thread that created the handler. Loading codes show or hide the indicator.
 * The timeout code also clears the owner's request state. Both error codes show a toast and then
 * finish the reader. Reader actions are skipped when no reader instance exists, and unknown codes
 * are ignored.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MagazineHandler extends Handler {
	static final int HANDLER_TIMEOUT = 3;
	static final int HANDLER_MEM_ERROR = 6;
	static final int HANDLER_ERROR = 5;
	static final int HANDLER_LOADING = 1;
	static final int HANDLER_HIDE_LOADING = 0;
	/**
	 * Not a message code: the run loop in MagazinePlayerView raises a timeout once its consecutive
	 * failures exceed this count.
	 */
	static final int MAX_REQUEST_RETRY = 3;

	final MagazinePlayerView owner;

	public MagazineHandler(MagazinePlayerView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_LOADING:
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().showLoading(true);
			}
			break;
		case HANDLER_HIDE_LOADING:
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().showLoading(false);
			}
			break;
		case HANDLER_TIMEOUT:
			// Dropping every queued range makes a pending pagedata2 call see its key gone and
			// return, and it leaves the fetch loop with nothing to issue.
			owner.currentRequest = null;
			owner.requestTable.clear();
			owner.waitingRequests.clear();
			if (MagzineReader.getInstance() != null) {
				MagzineReader.getInstance().showLoading(false);
				MagzineReader.getInstance().onWaitTimeout();
			}
			break;
		case HANDLER_ERROR:
			if (MagzineReader.getInstance() != null) {
				Toast.makeText(owner.context,
						owner.context.getString(R.string.Vmag_error),
						Toast.LENGTH_SHORT).show();
				MagzineReader.getInstance().finish();
			}
			break;
		case HANDLER_MEM_ERROR:
			if (MagzineReader.getInstance() != null) {
				Toast.makeText(owner.context,
						owner.context.getString(R.string.run_mem_not_enough),
						Toast.LENGTH_SHORT).show();
				MagzineReader.getInstance().finish();
			}
			break;
		default:
			break;
		}
	}

	
}
