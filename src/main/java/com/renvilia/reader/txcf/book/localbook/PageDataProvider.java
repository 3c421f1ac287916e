/*
 * Base of the page providers. It holds the state a subclass and the page view share: bufferSize,
 * pageContent and pageInfo. A subclass's readBook fills pageContent. The protected fill methods
 * then let the page view lay it out in one direction and copy the result into pageInfo, so
 * readBook must run before them.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.content.Context;

import com.neusoft.reader.compose.ComposedPage;
import com.neusoft.reader.compose.PageComposeText;
import com.renvilia.reader.epub.EpubParser;
import com.renvilia.reader.text.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a book's text: the subclass reads the paragraphs around bufferSize into pageContent, and
 * the page view lays them out forward (from bufferSize) or backward (ending at bufferSize).
 * bufferSize is the text offset the next page starts at.
 */
public abstract class PageDataProvider {

	/** 向后翻页 */
	public static final int DIRECTION_NEXT = 1;
	/** 向前翻页 */
	public static final int DIRECTION_PREV = 2;

	protected Context context;
	protected PageComposeText pageView;
	protected AbstractParser bookParser;
	/**
	 * The text offset the next forward page starts at. For backward layout it is the offset the
	 * page ends at.
	 */
	protected int bufferSize = 0;
	protected ComposedPage pageInfo;
	protected List pageContent;
	protected ArrayList pageBuffer = new ArrayList();

	public PageDataProvider(PageComposeText pageView, Context context) {
		this.pageView = pageView;
		this.context = context;
	}

	/**
	 * Cover image of a book file, taken out of an EPUB when it holds one; "" for other files and
	 * for books without a cover. The shelf shows it as the imported book's cover.
	 */
	public static String getBookEncoding(String path) {
		if (path == null || !path.toLowerCase().endsWith(".epub")) {
			return "";
		}
		String cover = new EpubParser(path).getCoverPath();
		return cover == null ? "" : cover;
	}

	/**
	 * How many characters are read for one page: the characters of a full page at the current
	 * font, twice over so a page of short lines still fills.
	 */
	protected int getPageCapacity() {
		float size = pageView.getTextSize();
		float lineHeight = pageView.getLineTotalHeight();
		// Before the view has measured text, any of these can be 0, and then a fixed 1024
		// characters is used.
		if (size <= 0 || lineHeight <= 0) {
			return 1024;
		}
		// With a 480 px width and 24 px text that is 21 characters a line. With a 720 px height
		// and 36 px lines it is 21 lines, so 21 * 21 * 2 = 882 characters.
		int perLine = (int) (pageView.getTextWidth() / size) + 1;
		int lines = (int) (pageView.getTextHeight() / lineHeight) + 1;
		return perLine * lines * 2;
	}

	protected void fillPageInfoForward() {
		fillPageInfo(DIRECTION_NEXT);
	}

	protected void fillPageInfoBackward() {
		fillPageInfo(DIRECTION_PREV);
	}

	private void fillPageInfo(int direction) {
		if (pageInfo == null) {
			pageInfo = new ComposedPage();
		}
		// The view lays out pageContent in the given direction, and the page takes the text,
		// characters and images the view produced.
		pageView.composeBlocks(pageContent, direction);
		pageInfo.setText(pageView.getContent());
		pageInfo.setParagraphs(pageView.getCharacters());
		pageInfo.setImages(pageView.getImages());
	}

	public void setBookParser(AbstractParser parser) {
		this.bookParser = parser;
	}

	public abstract AbstractParser getBookParser();

	/** Reads the paragraphs of the next page (DIRECTION_NEXT) or the previous one into pageContent. */
	public abstract void readBook(int direction);

	public abstract ComposedPage nextPage();

	public abstract ComposedPage prePage();

	public abstract ComposedPage reloadPage();

	public abstract ComposedPage nextChapterPage();

	public abstract ComposedPage prevChapterPage();

	/**
	 * Drops the buffered paragraphs and, when a parser was set, its buffer too; the provider is
	 * not used for paging after this.
	 */
	public void release() {
		pageBuffer.clear();
		pageContent = null;
		if (bookParser != null) {
			bookParser.releaseBuffer();
		}
	}
}
