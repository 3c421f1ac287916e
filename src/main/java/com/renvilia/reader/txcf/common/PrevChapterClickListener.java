/*
 * Forwards a click on the panel's previous-chapter button to the panel's navigator, read at click
 * time.
 */
package com.renvilia.reader.txcf.common;

import android.view.View;

class PrevChapterClickListener implements View.OnClickListener {
	final SeekControlPanel panel;

	PrevChapterClickListener(SeekControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.navigator.onPreviousChapter();
	}

}
