/*
 * Callbacks through which the seek control panel reports chapter jumps and page picks;
 * onPageSelected gets the chosen page first and the previously shown page second.
 */
package com.renvilia.reader.txcf.common;

public interface ChapterNavigator {
	void onNextChapter();

	void onPreviousChapter();

	void onPageSelected(int newPage, int currentPage);
}
