/*
 * Shows a local book one page at a time. onCreate reads the whole file into one string and finds
 * its chapter lines. It then posts OpenPageTask, which calls openAt once the display view has been
 * laid out. openAt builds a LocalTextPageProvider over that string, and every page turn, chapter
 * jump, font change and seek-bar drop goes back through that provider. The tool bar sends its
 * actions here through LocalReaderToolBarListener. The start offset of the page on screen is the
 * one position that onPause and the bookmark button save.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.neusoft.reader.compose.ComposedPage;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.encoding.EncodingDetector;
import com.renvilia.reader.epub.EpubParser;
import com.renvilia.reader.text.TextChapterParser;
import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.text.parser.Chapter;
import com.renvilia.reader.txcf.common.BookShelfManager;
import com.renvilia.reader.umd.UmdParser;

import com.neusoft.reader.compose.ParagraphEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地书阅读: reads a local text, UMD or EPUB file page by page. A tap on the left third turns
 * back, on the right third forward, in the middle shows or hides the tool bar. The place read is
 * kept in the book's download record (chapter and character offset).
 */
public class LocalBookReader extends Activity {

	public static final String EXTRA_SOURCE = "source";
	public static final String SOURCE_LOCAL_FILE = "localFile";
	public static final String EXTRA_FILE_PATH = "filePath";
	/**
	 * Intent key checked first for the book's path; EXTRA_FILE_PATH is only the fallback when it
	 * is absent.
	 */
	public static final String FILE_PATH = "FILE_PATH";
	public static final String CHAPTER_NAME = "CHAPTER_NAME";
	/**
	 * Character offset to open at; it defaults to 0, the head of the book.
	 */
	public static final String OFFSET_IN_CHAPTER = "OFFSET_IN_CHAPTER";

	/**
	 * Set in onCreate. onDestroy clears it only while it still points to this reader, so a reader
	 * destroyed after a newer one was created leaves the newer one in place.
	 */
	private static LocalBookReader instance;

	LocalBookCntDisplayView displayView;
	LocalBookToolBar toolBar;
	LocalTextPageProvider pages;
	ComposedPage currentPage;
	String filePath;
	/**
	 * Starts empty, so a missing or unreadable file gives a book with no pages: nextPage returns
	 * null and nothing is shown.
	 */
	String text = "";
	/**
	 * Parallel to chapterOffsets, index for index.
	 */
	final ArrayList<String> chapterTitles = new ArrayList<String>();
	/**
	 * Start offset of each title's line in text. Lines are scanned in order, so the list is
	 * ascending, and chapterAt and moveChapter rely on that.
	 */
	final ArrayList<Integer> chapterOffsets = new ArrayList<Integer>();

	public static LocalBookReader getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before any content is set, so this comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		filePath = intent.getStringExtra(FILE_PATH);
		if (filePath == null) {
			filePath = intent.getStringExtra(EXTRA_FILE_PATH);
		}
		final int offset = intent.getIntExtra(OFFSET_IN_CHAPTER, 0);

		FrameLayout root = new FrameLayout(this);
		displayView = new LocalBookCntDisplayView(this, null);
		root.addView(displayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		toolBar = new LocalBookToolBar(this, null);
		// The bar starts hidden; a tap in the middle third of the screen toggles it.
		toolBar.setVisibility(android.view.View.INVISIBLE);
		toolBar.setActionListener(new LocalReaderToolBarListener(this));
		root.addView(toolBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		loadText();
		// The page size depends on the view's measured size, which is not known yet inside
		// onCreate, so opening the first page is queued on the view instead of done here.
		displayView.post(new OpenPageTask(this, offset));
	}

	/** Decodes the book into text and finds its chapters. */
	private void loadText() {
		// With no path or no file, text stays "" and no chapters are found.
		if (filePath == null || !new File(filePath).exists()) {
			return;
		}
		String lower = filePath.toLowerCase();
		try {
			if (lower.endsWith(".epub") || lower.endsWith(".umd")) {
				AbstractParser parser = lower.endsWith(".epub") ? new EpubParser(filePath) : new UmdParser(filePath);
				StringBuilder sb = new StringBuilder();
				List chapters = parser.getChapters();
				for (int c = 0; chapters != null && c < chapters.size(); c++) {
					// the parser decodes one chapter into its cache file, which readParagraphs reads
					parser.addChapter((Chapter) chapters.get(c));
					// Reads every paragraph of the chapter just added, from 0 up to
					// Integer.MAX_VALUE.
					ArrayList paragraphs = parser.readParagraphs(0, Integer.MAX_VALUE);
					for (int i = 0; paragraphs != null && i < paragraphs.size(); i++) {
						// A '\n' after each paragraph keeps paragraph ends as line breaks, which
						// the title scan below and the page provider both split on.
						sb.append(((ParagraphEntry) paragraphs.get(i)).getContent()).append('\n');
					}
				}
				text = sb.toString();
			} else {
				// Plain text files are decoded with the encoding EncodingDetector picks for the
				// file.
				text = readFile(new File(filePath), EncodingDetector.detectEncoding(new File(filePath)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every line is tested as a title. For "Ch 1\nabc\nCh 2", lines start at 0, 5 and 9, so if
		// both "Ch" lines are titles the offsets are [0, 9].
		TextChapterParser titles = new TextChapterParser(this, filePath);
		int lineStart = 0;
		while (lineStart < text.length()) {
			int end = text.indexOf('\n', lineStart);
			if (end < 0) {
				end = text.length();
			}
			String title = titles.extractChapterTitle(text.substring(lineStart, end));
			if (title != null) {
				chapterTitles.add(title);
				chapterOffsets.add(lineStart);
			}
			// Skips the '\n'. On the last line end equals text.length(), so this moves past the
			// end and the loop stops.
			lineStart = end + 1;
		}
	}

	private static String readFile(File file, String encoding) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				// A single read may return fewer bytes than asked for, so reading repeats until
				// the buffer is full or the stream ends.
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		String decoded = new String(data, encoding);
		// A leading byte order mark is dropped, so it neither shifts every offset by one nor hides
		// a title on the first line.
		if (decoded.length() > 0 && decoded.charAt(0) == '\uFEFF') {
			decoded = decoded.substring(1);
		}
		// "\r\n" is replaced before a lone '\r'. Done the other way round, each "\r\n" would
		// become "\n\n" and add an empty line.
		return decoded.replace("\r\n", "\n").replace('\r', '\n');
	}

	/** Lays the book out anew (size or font changed) and shows the page at offset. */
	final void openAt(int offset) {
		displayView.resetLayout();
		// A new provider is built from the page config the display view holds after its reset, so
		// pages follow the current size and font.
		pages = new LocalTextPageProvider(displayView.getPageConfig(), this, text);
		pages.seek(offset);
		// The title must be set before nextPage, because the page is stamped with it when the page
		// is finished.
		pages.setTitle(chapterAt(offset));
		show(pages.nextPage());
	}

	final String chapterAt(int offset) {
		String title = "";
		// This takes the last chapter starting at or before offset. With offsets [0, 500, 1200],
		// offset 800 gives the second title, and any offset before the first chapter gives "".
		for (int i = 0; i < chapterOffsets.size() && chapterOffsets.get(i) <= offset; i++) {
			title = chapterTitles.get(i);
		}
		return title;
	}

	private void show(ComposedPage page) {
		// The provider returns null past either end of the book, and then the current page stays
		// on screen.
		if (page == null) {
			return;
		}
		currentPage = page;
		displayView.showPage(page, true);
		toolBar.updatePageInfo(page, true);
	}

	final void nextPage() {
		if (pages != null) {
			pages.setTitle(chapterAt(pages.getPageStartOffset()));
			show(pages.nextPage());
		}
	}

	final void previousPage() {
		if (pages != null) {
			show(pages.prePage());
		}
	}

	/** Moves to the chapter before (-1) or after (1) the one being read. */
	final void moveChapter(int step) {
		if (pages == null || chapterOffsets.isEmpty()) {
			return;
		}
		int at = pages.getPageStartOffset();
		int index = -1;
		// index is the chapter being read, or -1 before the first one. With offsets [0, 500, 1200]
		// and a page at 800, index is 1. Step -1 then opens 0 and step 1 opens 1200.
		for (int i = 0; i < chapterOffsets.size() && chapterOffsets.get(i) <= at; i++) {
			index = i;
		}
		int target = index + step;
		// Past either end nothing happens. For example, step 1 from the last chapter gives target
		// 3, which is out of range for three chapters.
		if (target >= 0 && target < chapterOffsets.size()) {
			openAt(chapterOffsets.get(target));
		}
	}

	final void changeFontSize(int delta) {
		// The size is kept between 12 and 35, so 34 + 2 gives 35. The book is then laid out again
		// from the current page's start, so the place read is kept.
		int size = Math.max(12, Math.min(35, displayView.getFontSize() + delta));
		displayView.setFontSize(size);
		openAt(pages != null ? pages.getPageStartOffset() : 0);
	}

	final void changeBrightness(int delta) {
		// Brightness is kept between 30 and 255 and maps to the window's 0..1 scale, so 255
		// becomes 1.0 and 30 becomes about 0.12.
		int value = Math.max(30, Math.min(255, ReaderPreferences2.getBrightness() + delta));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = value / 255.0f;
		getWindow().setAttributes(params);
		ReaderPreferences2.setBrightness(value);
		toolBar.setBrightness(value);
	}

	final void openChapterList() {
		Intent intent = new Intent(this, LocalBookChapterList.class);
		intent.putStringArrayListExtra(LocalBookChapterList.EXTRA_TITLES, chapterTitles);
		intent.putIntegerArrayListExtra(LocalBookChapterList.EXTRA_OFFSETS, chapterOffsets);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The chapter list returns the chosen chapter's offset under EXTRA_OFFSET.
			openAt(data.getIntExtra(LocalBookChapterList.EXTRA_OFFSET, 0));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts on the tap. Returning true for every event, ACTION_DOWN included, is
		// what makes the later ACTION_UP arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			int width = displayView.getWidth();
			// On a 720 px wide view, x < 240 turns back, x > 480 turns forward, and anything in
			// between toggles the tool bar.
			if (x < width / 3f) {
				previousPage();
			} else if (x > width * 2 / 3f) {
				nextPage();
			} else {
				toolBar.hide();
			}
		}
		return true;
	}

	/** Keeps the place read in the book's download record. */
	final void saveProgress() {
		if (filePath != null && pages != null) {
			int offset = pages.getPageStartOffset();
			// The offset is stored as a decimal string, together with the title of the chapter it
			// falls in.
			BookShelfManager.getInstance(this).updateDownloadRecord(filePath, chapterAt(offset), String.valueOf(offset));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the place read even when the activity is later killed
		// without onDestroy.
		saveProgress();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		if (pages != null) {
			pages.release();
		}
		displayView.release();
		toolBar.release();
		super.onDestroy();
	}
}
