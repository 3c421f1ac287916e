/*
 * After login, asks the reader to add a bookmark. When the device is offline and the reader is
 * also in offline mode, it only shows an error toast.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderDownloadTask extends LoginCallback{

	final ComicReader reader;
	ReaderDownloadTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		if(!NetworkUtil.isOnline(reader)) {
			if(!ComicReader.isOnLine) {
				Toast.makeText(reader.context, reader.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG)
				.show();
				return ;
			}
		}
		reader.requestAddBookmark();
	}

}
