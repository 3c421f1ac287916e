/*
 * Callback interface with two events; neither call carries any data.
 */
package com.neusoft.reader.ui.pageflip;

/**
 * Told by the flip widget when a released page completes its turn, and when a flip ends.
 */
public interface FlipListener {
	void onPageTurned();
	void onFlipCancel();
}
