/*
 * On confirmation, shows the reader's network-error state and rewinds the reader view to page 0.
 * If auto-play is running, it resets the view's playback first and then stops auto-play in the
 * panel.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderClearCacheConfirmListener implements DialogInterface.OnClickListener{

	final ComicReader reader;
	ReaderClearCacheConfirmListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		reader.showNetworkError();
		reader.readerView.setCurrentPage(0);
		if(reader.controlPanel.isAutoPlaying()) {
			reader.readerView.resetPlayback();
			reader.controlPanel.stopAutoPlay();
		}
	}

}
