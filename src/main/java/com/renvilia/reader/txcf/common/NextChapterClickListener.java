/*
 * Forwards a click on the panel's next-chapter button to the panel's navigator, read at click
 * time.
 */
package com.renvilia.reader.txcf.common;

import android.view.View;

class NextChapterClickListener implements View.OnClickListener {
	final SeekControlPanel panel;

	NextChapterClickListener(SeekControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.navigator.onNextChapter();
	}
}
