/*
 * Listens for the COMICREADER broadcast action. It shows a login error dialog with code "-1" only
 * when ErrorDialog.dismissDialogs(reader) returns false, and the dialog's answer goes to
 * ReaderConnectivityCallback.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReaderConnectivityReceiver extends BroadcastReceiver{

	final ComicReader reader;
	ReaderConnectivityReceiver(ComicReader comicReader){
		this.reader = comicReader;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.renvilia.reader.txcf.COMICREADER")) {
			if (!ErrorDialog.dismissDialogs(reader)) {
				ErrorDialog	errDialog = new ErrorDialog(reader.context);
				errDialog.onLoginError(true, "-1", new ReaderConnectivityCallback(this) );
			}
		}
	}

}
