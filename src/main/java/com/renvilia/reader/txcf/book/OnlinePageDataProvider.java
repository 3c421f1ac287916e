/*
 * Pages through one loaded chapter of an online book, composing pages from OnlineContentParser
 * text. loadChapter must run first: it records the chapter's book-wide offset range, parses the
 * chapter and places the reading position. bufferSize and pageStartOffset hold positions in the
 * parser's stored text, and nextPage and prePage move them one page at a time. startLoading and
 * updateChapterFlags convert the page start back to a book-wide raw offset through
 * switchOffsetToRawData.
 */
package com.renvilia.reader.txcf.book;

import com.neusoft.reader.compose.ComposedPage;
import com.neusoft.reader.compose.PageComposeText;
import com.neusoft.reader.markup.HtmlTextParser;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.txcf.book.localbook.PageDataProvider;
import com.renvilia.reader.txcf.model.ChapterInfo;

import java.util.ArrayList;

public class OnlinePageDataProvider extends PageDataProvider {
    private OnlineContentParser contentParser;
    /**
     * Book-wide raw bounds of the chapter, taken from getPageOffset and getPageLength.
     * getPageAtOffset and startLoading measure against these.
     */
    private int chapterStart = 0;
    /**
     * A second pair of bounds starting at getLengthBefore with the same chapter length. The page
     * indexes set by nextPage and prePage use this pair.
     */
    private int chapterRawStart = 0;
    private int chapterRawEnd = 0;
    private int chapterEnd = 0;
    /**
     * Start of the page last composed, in stored-text offsets. bufferSize is where the next
     * forward read begins.
     */
    private int pageStartOffset = 0;
    private int chapterOffset = 0;
    /**
     * Stored-text length of the current chapter, taken from getTotalLength.
     */
    private int dataLength = 0;
    private boolean isLastChapter = false;
    protected ChapterInfo chapterData = null;
    protected int chapterIndex = -2;
    protected String chapterId = null;

    public OnlinePageDataProvider(PageComposeText pageView, BookReader reader) {
        super(pageView, reader);
        this.contentParser = new OnlineContentParser(reader);
        this.dataLength = 0;
        setBookParser(this.contentParser);
    }

    /**
     * Takes a book-wide raw offset inside the chapter and converts it to a stored-text offset.
     * Direction 1 composes forward from there; any other direction composes the page ending there.
     * An offset of -1 composes the chapter's last page. For an offset outside the chapter, or when
     * no page results, both positions are restored and null is returned.
     */
    public ComposedPage getPageAtOffset(int offset, int direction) {
        ComposedPage page = null;
        int oldStart = this.bufferSize;
        int oldOffset = this.pageStartOffset;
        if (offset >= this.chapterStart && offset <= this.chapterEnd) {
            this.bufferSize = this.contentParser.switchOffsetToDisplayData(offset - this.chapterStart);
            this.pageStartOffset = this.bufferSize;
            if (direction == 1) {
                page = nextPage();
            } else {
                page = prePage();
            }
        } else if (offset == -1) {
            this.bufferSize = this.dataLength;
            this.pageStartOffset = this.bufferSize;
            page = prePage();
        }
        if (page == null) {
            this.bufferSize = oldStart;
            this.pageStartOffset = oldOffset;
            return null;
        }
        return page;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public AbstractParser getBookParser() {
        return this.contentParser;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public void readBook(int direction) {
        getBookParser();
        // Page capacity is used as a character count. It is negated for backward reads, which
        // readParagraphs treats as text ending at bufferSize.
        int proposedLength = getPageCapacity();
        if (direction != DIRECTION_NEXT) {
            proposedLength = -proposedLength;
        }
        ArrayList pages = this.contentParser.readParagraphs(this.bufferSize, proposedLength);
        this.pageContent = HtmlTextParser.parseSegments(pages, null);
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public void setBookParser(AbstractParser parser) {
        // The argument is ignored; bookParser always refers to this provider's own parser.
        this.bookParser = this.contentParser;
    }

    /**
     * Order matters here. The bounds are read first, setChapter clears the parser's lists, and
     * getTotalLength parses the chapter before any offset is translated, because translation needs
     * the recorded name lengths. mark_lineCount is used as the chapter index. mark_offset is a
     * book-wide raw offset, or -1 to place the position at the end of the stored text.
     */
    public void loadChapter(ChapterInfo chapterData, String chapterId, int mark_lineCount, int mark_offset) {
        this.chapterData = chapterData;
        this.chapterIndex = mark_lineCount;
        this.chapterStart = this.chapterData.getPageOffset(this.chapterIndex);
        this.chapterEnd = this.chapterStart + this.chapterData.getPageLength(this.chapterIndex);
        this.chapterRawStart = this.chapterData.getLengthBefore(this.chapterIndex);
        this.chapterRawEnd = this.chapterRawStart + this.chapterData.getPageLength(this.chapterIndex);
        this.isLastChapter = this.chapterIndex == this.chapterData.getTotalPage() + (-1);
        this.pageBuffer.clear();
        this.contentParser.setChapter(this.chapterData, chapterId, 100, this.chapterIndex);
        this.dataLength = this.contentParser.getTotalLength();
        if (mark_offset == -1) {
            this.chapterOffset = this.chapterEnd - this.chapterStart;
            this.bufferSize = this.dataLength;
        } else {
            this.chapterOffset = mark_offset - this.chapterStart;
            this.bufferSize = this.contentParser.switchOffsetToDisplayData(this.chapterOffset);
        }
        // Example: chapterStart 1000, chapterEnd 1500 and a mark at 1600 give 600, which is
        // clamped to 500 and logged as an error.
        if (this.chapterOffset > this.chapterEnd - this.chapterStart) {
            this.chapterOffset = this.chapterEnd - this.chapterStart;
            NLog.error("BookReader", "MebAndOnlinePageDataProvider.setChapterPageData(), offset out of range");
        }
        this.pageStartOffset = this.bufferSize;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public synchronized ComposedPage nextPage() {
        NLog.info("BookReader", "MebAndOnlinePageDataProvider.nextPage() in, mOffset=" + this.bufferSize);
        ComposedPage page;
        // Nothing remains once bufferSize reaches the stored length, so null marks the end of the
        // chapter.
        if (this.bufferSize >= this.dataLength) {
            NLog.info("BookReader", "MebAndOnlinePageDataProvider.nextPage() reach the end of data");
            page = null;
        } else {
            readBook(DIRECTION_NEXT);
            this.pageInfo = new ComposedPage();
            fillPageInfoForward();
            // The page view reports how much text the composed page used. The position advances by
            // that amount, and the old position becomes the page start.
            int remainCount = this.pageView.getRemainingLength();
            this.pageStartOffset = this.bufferSize;
            this.bufferSize += remainCount;
            this.pageInfo.setStartText(this.chapterData.getChapterName());
            this.pageInfo.setHeaderText(this.chapterData.getNextChapterName());
            this.pageInfo.setFooterText(this.chapterData.getPrevChapterName());
            this.pageInfo.setEndOffset(this.chapterData.getTotalCount());
            this.pageInfo.setStartOffset(0);
            // At the very end of the last chapter the page index is pinned to chapterRawEnd.
            // Otherwise it is the raw position of this page's start.
            if (this.bufferSize >= this.dataLength && this.isLastChapter) {
                this.pageInfo.setPageIndex(this.chapterRawEnd);
            } else {
                this.pageInfo.setPageIndex(updateChapterFlags());
            }
            NLog.info("BookReader", "MebAndOnlinePageDataProvider.nextPage() out, mOffset=" + this.bufferSize);
            page = this.pageInfo;
        }
        return page;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public synchronized ComposedPage prePage() {
        ComposedPage page;
        if (this.pageStartOffset <= 0) {
            page = null;
        } else {
            // The current page start becomes the end point for the backward read.
            this.bufferSize = this.pageStartOffset;
            readBook(DIRECTION_PREV);
            this.pageInfo = new ComposedPage();
            fillPageInfoBackward();
            int remainCount = this.pageView.getRemainingLength();
            this.pageStartOffset = this.bufferSize - remainCount;
            // If the backward page would start at or before the chapter start, it is discarded and
            // the first page is composed forward from 0 instead, so the opening page always begins
            // at the chapter start.
            if (this.pageStartOffset > 0) {
                this.pageInfo.setStartText(this.chapterData.getChapterName());
                this.pageInfo.setHeaderText(this.chapterData.getNextChapterName());
                this.pageInfo.setFooterText(this.chapterData.getPrevChapterName());
                this.pageInfo.setEndOffset(this.chapterData.getTotalCount());
                this.pageInfo.setStartOffset(0);
                if (this.bufferSize >= this.dataLength && this.isLastChapter) {
                    this.pageInfo.setPageIndex(this.chapterRawEnd);
                } else {
                    this.pageInfo.setPageIndex(updateChapterFlags());
                }
            } else {
                this.bufferSize = 0;
                this.pageInfo = nextPage();
            }
            page = this.pageInfo;
        }
        return page;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public ComposedPage reloadPage() {
        // Recomposes the current page from its own start.
        this.bufferSize = this.pageStartOffset;
        return nextPage();
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public ComposedPage nextChapterPage() {
        return null;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public ComposedPage prevChapterPage() {
        return null;
    }

    @Override // com.renvilia.reader.txcf.book.localbook.PageDataProvider
    public void release() {
        super.release();
        if (this.contentParser != null) {
            this.contentParser.reset();
        }
    }

    /**
     * Returns the book-wide raw offset of the current page start, clamped to chapterEnd. Example:
     * chapterStart 1000 and a page start that translates to 14 give 1014.
     */
    public int startLoading() {
        int pageStart = this.chapterStart + this.contentParser.switchOffsetToRawData(this.pageStartOffset);
        if (pageStart > this.chapterEnd) {
            return this.chapterEnd;
        }
        return pageStart;
    }

    /**
     * Same as startLoading, but measured from chapterRawStart and clamped to chapterRawEnd.
     */
    public int updateChapterFlags() {
        int pageStart = this.chapterRawStart + this.contentParser.switchOffsetToRawData(this.pageStartOffset);
        if (pageStart > this.chapterRawEnd) {
            return this.chapterRawEnd;
        }
        return pageStart;
    }
}
