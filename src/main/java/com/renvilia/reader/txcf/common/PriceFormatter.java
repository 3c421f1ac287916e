/*
 * Converts server and user strings: numeric parsers that trim and fall back to a caller's default
 * instead of throwing, many named wrappers over them, fen-to-yuan display, XML entity escaping,
 * SQL quote and LIKE escaping, a phone check and an image-URL test. All methods are static and
 * keep no state, and each one accepts null, treating it as blank, returning an empty or null
 * string, or answering false.
 */
package com.renvilia.reader.txcf.common;

import java.text.DecimalFormat;

/**
 * 字符串与价格处理: number parsing with defaults, empty checks, price display (prices come from
 * the server in fen, 分, and show in yuan with two decimals), XML and SQL escaping, and the URL
 * markers the web pages load when they are ready.
 */
public class PriceFormatter {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Unlike isEmpty, whitespace-only text such as " " counts as blank, which is why the parsers
	 * use this test.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int parseInt(String str, int defaultValue) {
		if (isBlank(str)) {
			return defaultValue;
		}
		try {
			// Surrounding spaces are trimmed first, so " 42 " gives 42, while "4.2" or a value
			// beyond int range throws and yields the default.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	public static int parseIntOrDefault(String str, int defaultValue) {
		return parseInt(str, defaultValue);
	}

	public static int toInt(String str, int defaultValue) {
		return parseInt(str, defaultValue);
	}

	public static int toInt(String str) {
		return parseInt(str, 0);
	}

	public static int parseNumber(String str) {
		return parseInt(str, 0);
	}

	public static int parseCount(String str) {
		return parseInt(str, 0);
	}

	/** Server status code; a missing or unreadable code is -1. */
	public static int parseStatus(String status) {
		return parseInt(status, -1);
	}

	public static int getCode(String status) {
		return parseInt(status, -1);
	}

	public static int getStatusCode(String status) {
		return parseInt(status, -1);
	}

	public static int parseType(String type) {
		return parseInt(type, 0);
	}

	public static int getContentType(String type) {
		return parseInt(type, 0);
	}

	public static int convertType(String type) {
		return parseInt(type, 0);
	}

	/** typeCode of a product; 0 when absent. */
	public static int parse(String str) {
		return parseInt(str, 0);
	}

	/** Catalog id of a channel; the default when the channel has none. */
	public static int resolveCatalogId(String channelId, int defaultValue) {
		return parseInt(channelId, defaultValue);
	}

	/** 1 male, 2 female, -1 secret (also for a code that can't be read). */
	public static int parseSex(String sex) {
		// A missing code reads as -1, and any number other than 1 or 2, say 0 or 3, is folded into
		// -1 too.
		int value = parseInt(sex, -1);
		return (value == 1 || value == 2) ? value : -1;
	}

	public static long parseLong(String str, long defaultValue) {
		if (isBlank(str)) {
			return defaultValue;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String str, double defaultValue) {
		if (isBlank(str)) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double toDouble(String str, double defaultValue) {
		return parseDouble(str, defaultValue);
	}

	public static double parse(String str, double defaultValue) {
		return parseDouble(str, defaultValue);
	}

	public static double parsePrice(String str, double defaultValue) {
		return parseDouble(str, defaultValue);
	}

	public static float parseFloat(String str) {
		// Zero is the default, and the double is narrowed to float, so digits beyond float
		// precision are lost.
		return (float) parseDouble(str, 0);
	}

	/** A price in fen shown in yuan: "1250" gives "12.50"; text that is no number stays. */
	public static String formatPrice(String fen) {
		if (isBlank(fen)) {
			return "0.00";
		}
		try {
			// Dividing by 100 moves fen to yuan, and the pattern always keeps two decimals: "5"
			// gives "0.05" and "-300" gives "-3.00".
			return new DecimalFormat("0.00").format(Double.parseDouble(fen.trim()) / 100);
		} catch (NumberFormatException e) {
			return fen;
		}
	}

	/** Escapes the characters that XML text may not hold as they are. */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		// Characters are escaped one at a time, so text already escaped is escaped again: "&lt;"
		// becomes "&amp;lt;".
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Text the user typed (a note, a recipient), handed on as typed: the request builders escape it. */
	public static String format(String str) {
		return str;
	}

	/** Text of a feed: line breaks and tabs become spaces, the ends are trimmed. */
	public static String formatText(String str) {
		if (str == null) {
			return "";
		}
		// A run of mixed breaks collapses into one space: "a\r\n\tb" gives "a b".
		return str.replaceAll("[\\r\\n\\t]+", " ").trim();
	}

	/** Removes markup tags from a text. */
	public static String filterText(String str) {
		if (str == null) {
			return "";
		}
		// Each tag ends at the first >, so "<b>x</b>" gives "x"; a lone < with no closing > is
		// kept.
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * Escapes one character for a LIKE pattern whose escape character is a newline; a quote is
	 * doubled, as SQL strings want.
	 */
	public static String escapeChar(String str, char c) {
		if (str == null) {
			return null;
		}
		if (c == '\'') {
			return str.replace("'", "''");
		}
		// Any other character gets the newline escape put before each occurrence: with c '%',
		// "50%" becomes "50\n%".
		return str.replace(String.valueOf(c), "\n" + c);
	}

	public static String escapeQuotes(String str) {
		return str == null ? null : str.replace("'", "''");
	}

	public static String escapeSql(String str) {
		return escapeQuotes(str);
	}

	/** 11 digits starting with 1. */
	public static boolean isPhoneNumberValid(String phone) {
		// matches tests the whole string, so spaces, a leading + or a twelfth digit fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean isImageUrl(String url) {
		// The extension check ignores case and allows a query after it, so "A.PNG?x=1" passes,
		// while a fragment after the extension or a path with no extension fails.
		return url != null && url.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)(\\?.*)?$");
	}

	/** The page's images are the last resources it loads. */
	public static boolean isPageLoadedUrl(String url) {
		return isImageUrl(url);
	}

	public static boolean isLoadFinishedUrl(String url) {
		return isImageUrl(url);
	}

	public static boolean isPageEndResource(String url) {
		return isImageUrl(url);
	}
}
