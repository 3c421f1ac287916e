/*
 * Callback through which the tool bar reports drops and button clicks.
 */
package com.renvilia.reader.txcf.book.localbook;

/**
 * 阅读工具栏的回调
 */
public interface TopToolBarListener {

	/** The progress bar was dragged to a position. */
	void onPositionChanged(int pos);

	/**
	 * The item is the tag of the button clicked.
	 */
	void onMenuItemClick(MenuItem2 item);
}
