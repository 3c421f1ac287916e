/*
 * Retries loading the reader content on click. When the device is offline and the reader is in
 * offline mode, it only shows an error toast instead.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;

class ReaderRetryClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderRetryClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isOnline(reader)) {
			if(!ComicReader.isOnLine) {
				Toast.makeText(reader.context, reader.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG)
				.show();
				return ;
			}
		}
		reader.retryLoad();
	}

}
