/*
 * Login callback that retries loading chapter product info when the network is available, and
 * otherwise shows a request-error toast without retrying.
 */
package com.renvilia.reader.txcf.book;

import android.widget.Toast;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class RetryLoadAction extends LoginCallback {
    final BookReader reader;

    RetryLoadAction(BookReader reader) {
        this.reader = reader;
    }

	@Override
	public void execute() {
	    if(NetworkUtil.isNetworkAvailable(reader.mContext)) {
		    reader.gotoChapterProductInfo();
	    } else {
            Toast.makeText(reader.mContext, R.string.sendRequest_Error, Toast.LENGTH_SHORT).show();
	    }
	}
}
