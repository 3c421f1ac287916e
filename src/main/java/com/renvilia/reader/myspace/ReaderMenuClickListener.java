/*
 * Opens the reader's menu popup, halting auto-play first if it is running.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReaderMenuClickListener implements View.OnClickListener{

	final ComicReader reader;
	ReaderMenuClickListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onClick(View v) {
		// Halting auto-play brings the system bars back, returns the tap zone to its resource
		// margins, resets playback, shows the play icon and clears both the reader's and the
		// panel's auto-play flags.
		if(reader.autoPlaying) {
			reader.showSystemBars();
			reader.fullScreen = true;
			reader.clickTop = reader.getResources().getDimension(R.dimen.comic_click_height);
			reader.clickBottom = reader.readerView.height - reader.getResources().getDimension(R.dimen.reader_scrollbar_height);
			reader.readerView.resetPlayback();
			reader.controlPanel.autoPlayButton.setImageResource(R.drawable.reader_toolbar_autoplay);
			reader.autoPlaying = false;
			reader.controlPanel.autoPlayEnabled = false;
		}
		reader.showMenuPopup();
		// The quick menu is added to the window only when it has no parent, so a repeat tap does
		// not add it a second time.
		if(reader.quickMenu.getParent() == null) {
			reader.windowManager.addView(reader.quickMenu, reader.windowLayoutParams);
		}
	}

}
