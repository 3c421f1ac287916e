/*
 * Handles moves of the FontSizeView seek bar: it snaps the value to the view's progressStep,
 * clamps it to 2..99, writes it back to the bar and the view, and resizes the preview text.
 */
package com.renvilia.reader.myspace;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final FontSizeView view;
	
	FontSizeSeekListener(FontSizeView view) {
		this.view = view;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int prog, boolean arg2) {
		// Rounds to the nearest multiple of the step; with step 5, progress 47 becomes
		// round(9.4)*5 = 45.
		prog = Math.round((float)prog/view.progressStep)*view.progressStep;
		prog = prog < 2 ? 2 : prog;
		prog = prog > 99 ? 99 : prog;
		Logger.logInfo("FontSizeDialog" ,  "progress =" + prog );
		seekBar.setProgress(prog);
		view.progress = prog;
		view.fontSize = view.progressToFontSize(prog);
		view.previewText.setTextSize(view.progressToFontSize(prog));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
