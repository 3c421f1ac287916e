/*
 * Pages the whole decoded string of a local book. It cuts a window of characters around bufferSize
 * into paragraphs for the page view. The page view reports how many characters it laid out, and
 * that count moves bufferSize on. pageStartOffset is the start of the page shown, and bufferSize
 * is where the next page begins.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.content.Context;

import com.neusoft.reader.compose.ComposedPage;
import com.neusoft.reader.compose.PageComposeText;
import com.neusoft.reader.compose.ParagraphEntry;
import com.neusoft.reader.markup.HtmlTextParser;
import com.renvilia.reader.text.parser.AbstractParser;

import java.util.ArrayList;

/**
 * Pages the decoded text of a local book. Offsets are character offsets in the text; a page's
 * index is the offset it starts at.
 */
class LocalTextPageProvider extends PageDataProvider {

	/**
	 * Never null; a null argument becomes "".
	 */
	private final String text;
	private int pageStartOffset = 0;
	private String title = "";

	LocalTextPageProvider(PageComposeText pageView, Context context, String text) {
		super(pageView, context);
		this.text = text == null ? "" : text;
	}

	/** The next page starts at this character offset. */
	void seek(int offset) {
		// The offset is kept within 0..length, so a stale saved offset past the end opens at the
		// end, where nextPage returns null.
		bufferSize = Math.max(0, Math.min(offset, text.length()));
		pageStartOffset = bufferSize;
	}

	int getPageStartOffset() {
		return pageStartOffset;
	}

	int getTextLength() {
		return text.length();
	}

	void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	@Override
	public AbstractParser getBookParser() {
		return bookParser;
	}

	@Override
	public void readBook(int direction) {
		int capacity = getPageCapacity();
		int start;
		int end;
		if (direction == DIRECTION_NEXT) {
			// Forward reads up to capacity characters from bufferSize. Backward reads up to
			// capacity characters ending at bufferSize, starting at 0 at the latest.
			start = bufferSize;
			end = Math.min(text.length(), bufferSize + capacity);
		} else {
			start = Math.max(0, bufferSize - capacity);
			end = bufferSize;
		}
		ArrayList<ParagraphEntry> paragraphs = new ArrayList<ParagraphEntry>();
		int from = start;
		while (from < end) {
			int newline = text.indexOf('\n', from);
			// For "ab\n\ncd" over the whole text, the first paragraph is "ab\n\n", with head and
			// end both set. The second is "cd", whose head is set because a '\n' comes before it.
			// A paragraph cut by the window's end has no paragraph end.
			int to = (newline < 0 || newline >= end) ? end : newline;
			// a paragraph keeps its run of newlines, as the parsers' paragraphs do: the page
			// composer ends the page at an empty one, and counts what it laid out in characters
			while (to < end && text.charAt(to) == '\n') {
				to++;
			}
			ParagraphEntry entry = new ParagraphEntry(text.substring(from, to));
			entry.setFromParaHead(from == 0 || text.charAt(from - 1) == '\n');
			entry.setToParaEnd(text.charAt(to - 1) == '\n' || to == text.length());
			paragraphs.add(entry);
			from = to;
		}
		pageContent = HtmlTextParser.parseSegments(paragraphs, "txt");
	}

	private ComposedPage finishPage(int start) {
		pageInfo.setStartText(title);
		pageInfo.setStartOffset(start);
		pageInfo.setEndOffset(text.length());
		pageInfo.setPageIndex(start);
		return pageInfo;
	}

	@Override
	public synchronized ComposedPage nextPage() {
		if (bufferSize >= text.length()) {
			return null;
		}
		readBook(DIRECTION_NEXT);
		pageInfo = new ComposedPage();
		fillPageInfoForward();
		// At least one character is counted, so a page that lays out nothing still moves forward
		// instead of repeating forever. A page at 1000 that lays out 640 moves bufferSize to 1640.
		int consumed = Math.max(1, pageView.getRemainingLength());
		pageStartOffset = bufferSize;
		bufferSize = Math.min(text.length(), bufferSize + consumed);
		return finishPage(pageStartOffset);
	}

	@Override
	public synchronized ComposedPage prePage() {
		if (pageStartOffset <= 0) {
			return null;
		}
		// The backward layout ends where the page on screen starts. bufferSize stays there
		// afterwards, so the next nextPage brings that page back.
		bufferSize = pageStartOffset;
		readBook(DIRECTION_PREV);
		pageInfo = new ComposedPage();
		fillPageInfoBackward();
		// The page starts as many characters before its end as the view laid out, with at least
		// one counted.
		int start = bufferSize - Math.max(1, pageView.getRemainingLength());
		if (start <= 0) {
			// Near the head the first page is laid forward from 0, so it starts with the book.
			seek(0);
			return nextPage();
		}
		pageStartOffset = start;
		return finishPage(start);
	}

	@Override
	public ComposedPage reloadPage() {
		// Lays the page on screen out again from its own start, for example after the view's
		// settings changed.
		bufferSize = pageStartOffset;
		return nextPage();
	}

	@Override
	public ComposedPage nextChapterPage() {
		return null;
	}

	@Override
	public ComposedPage prevChapterPage() {
		return null;
	}
}
