/*
 * Handles the answer from the error dialog raised by ReaderConnectivityReceiver. True refreshes
 * the reader view if one exists, and false exits the reader.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ReaderConnectivityCallback implements StateCallback{

	final ReaderConnectivityReceiver receiver;
	ReaderConnectivityCallback(ReaderConnectivityReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void onResult(boolean result) {
		if(result) {
			if (receiver.reader.readerView != null) { 
				receiver.reader.readerView.refresh();
			} 
			
		}else{
		  receiver.reader.exitReader();
		}
	}

}
