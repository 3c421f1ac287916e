/*
 * Switches automatic page playback on or off from the auto-play button. When the device is offline
 * while the reader is in online mode, it shows an error toast and exits the reader instead.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.NetworkUtil;

class ReaderAutoPlayToggleListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderAutoPlayToggleListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isOnline(reader)) {
			if(ComicReader.isOnLine) {
				Toast.makeText(reader.context, reader.getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				reader.exitReader();
				return ;
			}
		}
		// isAutoPlaying is read as the state to move to: false leads to stopping here, and true
		// leads to starting in the else branch.
		if(!reader.controlPanel.isAutoPlaying()) {
			//如果是自动阅读的状态则停止阅读
			reader.autoPlaying = false;
			reader.readerView.resetPlayback();
			reader.controlPanel.setAutoPlayState(false);
			reader.clickTop = reader.getResources().getDimension(R.dimen.comic_click_height);
			// Stopping restores the tap zone margins, e.g. a view 800 px high and a 48 px
			// scrollbar dimension give a bottom edge of 752.
			reader.clickBottom = reader.readerView.height - reader.getResources().getDimension(R.dimen.reader_scrollbar_height);
		}else {
			//如果是停止状态则开始阅读
			reader.hideSystemBars();
			reader.fullScreen = false;
			reader.autoPlaying = true;
			reader.readerView.pause();
			reader.controlPanel.setAutoPlayState(true);
			reader.applyReadSpeed();
			// While playing, the tap zone spans the full view height, from 0 to readerView.height.
			reader.clickTop = 0;
			reader.clickBottom = reader.readerView.height;
		}
	}

}
