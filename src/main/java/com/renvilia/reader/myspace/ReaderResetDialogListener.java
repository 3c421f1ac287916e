/*
 * On any dialog button, rewinds the reader view to page 0. If auto-play is on, it also resets
 * playback and stops auto-play in the control panel. Unlike the clear-cache listener, it shows no
 * network-error state.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ReaderResetDialogListener implements DialogInterface.OnClickListener{

	final ComicReader reader;
	ReaderResetDialogListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		reader.readerView.setCurrentPage(0);
		if(reader.controlPanel.isAutoPlaying()) {
			reader.readerView.resetPlayback();
			reader.controlPanel.stopAutoPlay();
		}
	}

}
