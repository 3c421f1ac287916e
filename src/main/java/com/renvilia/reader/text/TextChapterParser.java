/*
 * Splits a plain-text book into chapters by reading it one character at a time and ending a line
 * at each CR, LF or end of file. Every line that extractChapterTitle accepts becomes a Chapter.
 * Its offset is the byte count of all earlier lines in the parser's encoding. Its position is set
 * to its byte span once the next heading or the end of the file is reached. locateChapter later
 * finds a chapter again by that offset.
 */
package com.renvilia.reader.text;

import android.content.Context;

import com.renvilia.reader.text.parser.AbstractParser;
import com.renvilia.reader.text.parser.Chapter;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.book.localbook.LocalBookReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextChapterParser extends AbstractParser {

	private List chapters = new ArrayList();
	private Matcher matcher;
	private String chapterStartTag = null;

	private boolean simpleMode = false;

	/**
	 * The last character class of this pattern needs a whitespace-type character, which is why
	 * getChapters adds a space to the final line.
	 */
	private String chapterPatternText = "\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6][\\S]{0,2}[\\s\\xa0\\u3000\\ue004]";
	private Pattern chapterPattern = Pattern.compile(chapterPatternText);
	private Context context;
	
	public TextChapterParser(Context context, String filePath) {
		super(filePath);
		try {
			open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.context = context;
		if (this.context != null) {
			this.chapterStartTag = context.getString(R.string.chapter_start_tag);
		}
	}

	public static String cleanText(String content) {
		content = content.replaceAll("[\\x00-\\x1f\\x80-\\x9f\\x7f]", "");
		// These characters become ASCII spaces because trim only strips characters up to U+0020.
		content = content.replaceAll("[\\xa0\\u3000\\ue004]", " ");
		return content.trim();
	}

	@Override
	public void addChapter(Chapter ch) {

	}

	/**
	 * Matches on chapterOffset only and returns the first entry that matches, or null.
	 */
	@Override
	public Chapter locateChapter(List chapterList, Chapter ch) {
		if (chapterList == null || ch == null) {
			return null;
		}

		int numOfChapter = chapterList.size();
		long offset = ch.chapterOffset;

		for (int i = 0; i < numOfChapter; i++) {

			if (offset == ((Chapter) chapterList.get(i)).chapterOffset) {
				return (Chapter) chapterList.get(i);
			}

		}
		return null;
	}

	@Override
	public List getChapters() {
		try {
			StringBuilder lineBuilder = null;
			Chapter ch = null;

			FileInputStream fis = new FileInputStream(this.filePath);
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader br = new BufferedReader(isr);

			int charOfLineLength;
			int buffLen = 0;

			lineBuilder = new StringBuilder();

			while (true) {
				int ret = br.read();

				if (ret < -1) {
					break;
				}

				if (enabled) { // enabled means parsing should stop...
					chapters = null;
					NLog.debug("AbstractParser", "exit parsing thread ....");
					break;
				}

				if (ret != -1) {
					lineBuilder.append((char) ret);
				}

				// CR and LF each end a line and stay in it, so a CRLF pair gives a one-character
				// LF line and every byte is still counted exactly once.
				if (ret == 10 || ret == 13 || ret == -1) { // end of the line

					String line = (lineBuilder.toString());
					// The length is measured before the padding below, so offsets never include
					// that space; e.g. in a two-byte encoding, a 20-character line plus its LF
					// adds 42.
					charOfLineLength = line.getBytes(encoding).length;

					if (ret == -1) {
						line += " ";
					}

					String title = extractChapterTitle(line);

					if (title != null) { // this line is chapter title
						if (ch != null) {
							// The previous chapter ends where this heading starts; e.g. a chapter
							// at byte 100 closed by a heading at byte 1500 gets position 1400.
							ch.position = buffLen - ch.chapterOffset;
							ch = null;
						}
						ch = new Chapter(title, buffLen);
						chapters.add(ch);
					} else {
						// For LocalBookReader contexts, non-heading text at offset 0 gets an
						// untitled chapter so that the text before the first heading still belongs
						// to a chapter.
						if (buffLen == 0 && (context instanceof LocalBookReader)) {
							ch = new Chapter("", buffLen);
							chapters.add(ch);
						}
					}
					buffLen += charOfLineLength;	

					lineBuilder = new StringBuilder();

					if (ret == -1) {
						if (ch != null) {
							long tLen = buffLen;
							// The span of the last chapter is capped at the inherited buffer's
							// capacity when that buffer exists, and it is stored as 0 rather than
							// negative.
							if (buffer != null && buffLen > buffer.capacity()) {
								tLen = buffer.capacity();
							}
							tLen = tLen - ch.chapterOffset;
							ch.position = tLen <= 0 ? 0 : tLen;
							ch = null;
						}
						break;
					}
				}
			}

			fis.close();
			isr.close();
			br.close();
			return this.chapters;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns how many characters the inherited buffer's bytes from start up to end decode to;
	 * e.g. with two bytes per character, 100 to 110 gives 5.
	 */
	public int lineBoundaryOffset(int start, int end) {
		NLog.info("AbstractParser", "calculateNumOfChar: start: " + start + ", end: " + end);
		if (end < start) {
			return 0;
		}

		byte[] buff = new byte[end - start];

		for (int i = 0; i < buff.length; i++) {
			buff[i] = buffer.get(start + i);
		}

		String str = null;

		try {
			str = new String(buff, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str.length();
	}

	public String extractChapterTitle(String line) {

		// The 45-character limit also counts the line terminator and any end-of-file padding.
		if (line.length() > 45) {
			return null;
		}

		if (chapterStartTag != null && !line.contains(chapterStartTag)) {
			return null;
		}

		matcher = chapterPattern.matcher(line);

		if (matcher.find()) {
			return cleanText(line);
		}

		return null;
	}

	public void setSimpleMode(boolean mode) {
		simpleMode = mode;
	}

	@Override
	public String getCoverPath() {
		return null;
	}

	@Override
	public String getCachePath() {
		return null;
	}
}
