package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.data.model.ReaderSettings;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.FileUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;

public class BookCoverPathResolver {
	private String sdcardImageDir = "/sdcard/Reader_txcf/Images/";
	private String dataImageDir = "/data/data/com.renvilia.reader.txcf/Reader_txcf/Images/";
	private String bakImageDir = "/data/data/com.renvilia.reader.txcf/bak_image/";

	public String resolveCoverPath(ReaderSettings book) {
		String bookCoverPath = null;
		// A non-null result from sdkVersion returns at once; only a null result falls through to
		// token.
		if (!PriceFormatter.isEmpty(book.sdkVersion)) {
			if (book.sdkVersion.startsWith("http://")) {
				bookCoverPath = sdcardImageDir + CM_Utility.getImageFileName(book.sdkVersion);
				String dataCoverPath = dataImageDir + CM_Utility.getImageFileName(book.sdkVersion);
				String bakCoverPath = bakImageDir + CM_Utility.getImageFileName(book.sdkVersion);
				// For sdkVersion the order is the sdcard directory, then the data directory, then
				// the backup directory.
				if (!FileUtil.exists(bookCoverPath)) {
					if (FileUtil.exists(dataCoverPath)) {
						bookCoverPath = dataCoverPath;
					} else if (FileUtil.exists(bakCoverPath)) {
						bookCoverPath = bakCoverPath;
					} else {
						bookCoverPath = null;
					}
				}
			} else {
				if (FileUtil.exists(book.sdkVersion)) {
					bookCoverPath = book.sdkVersion;
				}
			}
			if (bookCoverPath != null) {
				return bookCoverPath;
			}
		}
		if (!PriceFormatter.isEmpty(book.token)) {
			if (book.token.startsWith("http://")) {
				bookCoverPath = sdcardImageDir + CM_Utility.getImageFileName(book.token);
				String dataCoverPath = dataImageDir + CM_Utility.getImageFileName(book.token);
				// For token the data directory is preferred over sdcard, and the backup directory
				// is not tried; the empty branch keeps the sdcard path when only that file exists.
				if (FileUtil.exists(dataCoverPath)) {
					bookCoverPath = dataCoverPath;
				} else if (FileUtil.exists(bookCoverPath)) {

				} else {
					bookCoverPath = null;
				}
			} else {
				if (FileUtil.exists(book.token)) {
					bookCoverPath = book.token;
				}
			}
		}
		return bookCoverPath;
	}

	// Cuts off a trailing parenthesized part; empty input and "null" give "".
	public String stripTrailingParens(String channel) {

		if (!PriceFormatter.isEmpty(channel)) {
			int parenIndex = indexOfTrailingOpenParen(channel);
			if (parenIndex != -1) {
				channel = channel.substring(0, parenIndex).trim();
			}
		} else {
			channel = "";
		}
		if ("null".equalsIgnoreCase(channel)) {
			channel = "";
		}
		return channel;
	}

	public int indexOfTrailingOpenParen(String text) {
		int idx = -1;
		int rightCount = 1;
		if (text == null || text.lastIndexOf(")") == -1)
			return idx;
		// Scans left from just before the last ')' while counting in rightCount, and returns the
		// first '(' reached while the count is odd. For "Book (a(b))" the inner ')' raises the
		// count to 2, the '(' at 7 lowers it to 1, and the '(' at 5 is returned, so "Book" is
		// kept.
		for (int i = text.lastIndexOf(")") - 1; i >= 0; --i) {
			if (text.charAt(i) == '(') {
				if (rightCount % 2 == 0)
					--rightCount;
				else
					return idx = i;
			} else if (text.charAt(i) == ')')
				++rightCount;
		}
		return idx;
	}
}
