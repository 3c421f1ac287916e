/*
 * When the page indicator selects a page, stops auto-play and jumps the reader view to that page.
 * page is 1-based, so page 3 becomes index 2. The number argument and indicator changes are
 * ignored.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.common.IndicatorData;
import com.renvilia.reader.txcf.common.IndicatorListener;

class ReaderScrollListener implements IndicatorListener{

	final ComicReader reader;
	ReaderScrollListener(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void onPageSelected(int page, int number) {
		if(reader.readerView != null) {
			reader.autoPlaying = false;
			reader.readerView.resetPlayback();
			reader.controlPanel.setAutoPlayState(false);
			reader.readerView.setCurrentPage(page - 1);
		}
	}
	@Override
	public void onIndicatorChanged(IndicatorData indicator) {
		
	}

}
