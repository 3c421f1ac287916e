package com.renvilia.reader.txcf.book.localbook;

import android.widget.SeekBar;

/**
 * The position bar: the percent where the user lets go is reported.
 */
class PositionSeekListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Tool bar that passes the position on to its listener.
	 */
	final LocalBookToolBar owner;

	PositionSeekListener(LocalBookToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the release reports the value, 0..100, so dragging does not lay the book out again
		// at every step.
		owner.dispatchPosition(seekBar.getProgress());
	}
}
