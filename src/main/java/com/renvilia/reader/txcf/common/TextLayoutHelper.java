/*
 * Computes line ranges with TextPaint.breakText, honouring hard newlines, and keeps the result in
 * fields that the getters expose until the next call; each call resets them first, so one instance
 * serves one text at a time.
 */
package com.renvilia.reader.txcf.common;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks a text into lines of a given width for TextViewMultilineEllipse. Each line is an
 * inclusive range {start, end} of the text; a text cut at the line limit is truncated, and the
 * ellipsis and trailing text then follow the last line.
 */
class TextLayoutHelper {

	private final List<int[]> lines = new ArrayList<int[]>();
	private boolean truncated;
	private float ellipsisOffset;
	private float trailingOffset;
	private float trailingWidth;

	List<int[]> getLines() {
		return lines;
	}

	boolean isTruncated() {
		return truncated;
	}

	float getEllipsisOffset() {
		return ellipsisOffset;
	}

	float getTrailingOffset() {
		return trailingOffset;
	}

	float getTrailingWidth() {
		return trailingWidth;
	}

	/** Breaks the whole text; returns the width of the widest line. */
	int breakLines(String text, int width, TextPaint paint) {
		return breakLinesWithEllipsis(text, "", "", -1, width, paint);
	}

	/**
	 * Breaks the text into at most maxLines lines (-1 for no limit); returns the width of the
	 * widest line.
	 */
	int breakLinesWithEllipsis(String text, String ellipsis, String trailing, int maxLines, int width,
			TextPaint paint) {
		lines.clear();
		truncated = false;
		ellipsisOffset = 0;
		trailingOffset = 0;
		trailingWidth = trailing == null ? 0 : paint.measureText(trailing);
		if (text == null || text.length() == 0) {
			return 0;
		}
		float widest = 0;
		int start = 0;
		int length = text.length();
		while (start < length) {
			if (maxLines > 0 && lines.size() == maxLines) {
				truncated = true;
				break;
			}
			int newline = text.indexOf('\n', start);
			int limit = newline < 0 ? length : newline;
			// A width of zero or less turns wrapping off, so each newline-delimited paragraph
			// becomes one line.
			int count = width > 0 ? paint.breakText(text, start, limit, true, width, null) : limit - start;
			// Forcing one character when none fits keeps the loop moving forward on a very narrow
			// width.
			if (count <= 0 && limit > start) {
				count = 1;
			}
			int end = start + count;
			// An empty paragraph, as between two newlines, is stored as {start, start - 1}, an
			// empty range.
			if (end > start || newline == start) {
				lines.add(new int[] { start, end - 1 });
				widest = Math.max(widest, paint.measureText(text, start, end));
			}
			// The newline is skipped only once a line has reached it; for "ab\ncd" at a wide width
			// this gives {0,1} and then {3,4}.
			start = (end == limit && newline >= 0) ? limit + 1 : end;
		}
		if (truncated && !lines.isEmpty()) {
			int[] last = lines.get(lines.size() - 1);
			float extra = paint.measureText(ellipsis == null ? "" : ellipsis) + trailingWidth;
			// The last line loses characters from its end until its text, the ellipsis and the
			// trailing text fit the width, always keeping at least one character.
			while (last[1] > last[0] && paint.measureText(text, last[0], last[1] + 1) + extra > width) {
				last[1]--;
			}
			ellipsisOffset = paint.measureText(text, last[0], last[1] + 1);
			trailingOffset = ellipsisOffset + paint.measureText(ellipsis == null ? "" : ellipsis);
		}
		return (int) Math.ceil(widest);
	}
}
