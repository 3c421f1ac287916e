/*
 * Turns tool bar actions into calls on the reader. Font steps are 2, brightness steps 30, and the
 * bookmark saves progress.
 */
package com.renvilia.reader.txcf.book.localbook;

/**
 * Tool bar actions of the local reader.
 */
class LocalReaderToolBarListener implements TopToolBarListener {
	final LocalBookReader reader;

	LocalReaderToolBarListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onPositionChanged(int pos) {
		if (reader.pages != null) {
			// The percent is turned into a character offset. The product is taken as a long
			// because length times 100 overflows an int beyond about 21 million characters. Length
			// 200000 at 50 gives 100000.
			reader.openAt((int) ((long) reader.pages.getTextLength() * pos / 100));
		}
	}

	@Override
	public void onMenuItemClick(MenuItem2 item) {
		switch (item) {
		case CHAPTER_LIST:
			reader.openChapterList();
			break;
		case PRE_CHAPTER:
			reader.moveChapter(-1);
			break;
		case NEXT_CHAPTER:
			reader.moveChapter(1);
			break;
		case FONT_INCREASE:
			reader.changeFontSize(2);
			break;
		case FONT_DECREASE:
			reader.changeFontSize(-2);
			break;
		case LIGHT_UP:
			reader.changeBrightness(30);
			break;
		case LIGHT_DOWN:
			reader.changeBrightness(-30);
			break;
		case BOOK_MARK:
			reader.saveProgress();
			break;
		default:
			// Menu, auto play and background belong to the online reader.
			reader.toolBar.hide();
			break;
		}
	}
}
